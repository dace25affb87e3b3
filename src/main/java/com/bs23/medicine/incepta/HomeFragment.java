/*
 * Builds the home screen: a horizontal strip of featured products with favorite toggles, tiles for
 * notifications, product browsing, about and subscribe, and the latest news item. onCreateView
 * stores the inflater and application context first, because setFeaturedItems inflates one item
 * view per product and ImageDownloader needs the context; it then calls each set method once.
 * Requests that the host activity handles go through selectItem with a keyword such as "signin",
 * "subscribe", "about" or "notification", while screens opened here use intents directly. Product
 * browsing starts for a result with request code 1, and onActivityResult turns a "subscribe"
 * answer into the same subscribe request.
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.News;
import com.bs23.medicine.incepta.models.Product;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import java.util.List;

public class HomeFragment extends Fragment {

	public interface HomeFragmentCallbacks {
		void onHomeFragmentItemSelected(String text);
	}

	/**
	 * Set in onAttach and null after onDetach; selectItem checks it, so clicks after detach do
	 * nothing.
	 */
	private HomeFragmentCallbacks hCallBacks;

	/**
	 * Saved in onCreateView before the set methods run; setFeaturedItems needs it to inflate each
	 * product item.
	 */
	private LayoutInflater inflater;
	private View rootView;

	// horizontal view ui elements
	private LinearLayout productHorizontalViewLinearLayout;

	private Context context;

	/**
	 * Id of the news item shown; its click listener opens the details screen only when this is
	 * positive.
	 */
	public int _newsId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		// Must be assigned before setFeaturedItems below, which inflates through this field.
		this.inflater = inflater;

		setFeaturedItems(rootView);
		setNotificationItems(rootView);
		setProductBrowseItems(rootView);
		setMoreItems(rootView);
		// Takes no argument and reads the rootView field assigned above.
		setLatestNews();

		return rootView;
	}

	public void selectItem(String text) {
		if (hCallBacks != null)
			hCallBacks.onHomeFragmentItemSelected(text);
	}

	// Find the Activity this fragment is attached to:
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			hCallBacks = (HomeFragmentCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement HomeFragmentCallbacks.");
		}
	}

	// Clear the callbacks reference.
	@Override
	public void onDetach() {
		super.onDetach();
		hCallBacks = null;
	}

	public void setFeaturedItems(View rootView) {
		final DatabaseHandler db = new DatabaseHandler(getActivity()
				.getApplicationContext());
		// Each featured product gets one inflated item view, appended to the strip in list order.
		final List<Product> featuredProducts = db.getFeaturedProductList();
		productHorizontalViewLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.featureProductsLinearLayout);
		final ProgressBar featuredProductsProgressBar = (ProgressBar) rootView
				.findViewById(R.id.featureProductsProgressBar);

		// With an empty list the progress bar stays visible and nothing is added.
		if (featuredProducts.size() > 0) {
			// hide progress bar
			featuredProductsProgressBar.setVisibility(View.GONE);

			for (final Product fp : featuredProducts) {

				// RelativeLayout ==========
				RelativeLayout featureProductItemView = (RelativeLayout) inflater
						.inflate(R.layout.feature_product_item, null, false);

				// UI elements
				ImageView productImageView = (ImageView) featureProductItemView
						.findViewById(R.id.featureProductIconImageView);
				TextView productTradeNameTextView = (TextView) featureProductItemView
						.findViewById(R.id.featureProductTradeNameTextView);
				final ImageView favoriteIconImageView = (ImageView) featureProductItemView
						.findViewById(R.id.viewProductItemFavoriteButtonImageView);

				// set values
				productTradeNameTextView.setText(fp.trade_name);

				// set iamges from web
				ImageDownloader productImageDownloader = new ImageDownloader(
						context);
				// The image comes from the product's image2 field, through a new downloader for
				// each item.
				productImageDownloader.setImage(productImageView, fp.image2);

				// OnClick listener for tab view
				featureProductItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent viewProductIntent = new Intent(
								getActivity(), ViewProductActivity.class);
						viewProductIntent.putExtra("trade_id", fp.trade_id);
						HomeFragment.this.startActivity(viewProductIntent);
					}
				});

				// Global.login is read once while the item is built, so signing in or out takes
				// effect only when the view is rebuilt.
				if (Global.login) {
					final Favorite favorite = new Favorite(fp.trade_id,
							Global.userId);
					if (db.isFavorite(favorite)) {
						favoriteIconImageView
								.setImageResource(R.drawable.favorites_checked);
					}

					favoriteIconImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Each tap asks the database again instead of trusting the icon, so
							// the toggle follows the stored state: a favorite is removed and
							// unchecked, anything else is added and checked.
							if (db.isFavorite(favorite)) {
								favoriteIconImageView
										.setImageResource(R.drawable.favorites_unchecked);
								db.removeFromFavorite(favorite);
							} else {
								favoriteIconImageView
										.setImageResource(R.drawable.favorites_checked);
								db.addToFavorite(favorite);
							}
						}
					});
				} else {
					// Signed-out users are sent to sign in through the host activity instead of
					// toggling a favorite.
					favoriteIconImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							HomeFragment.this.selectItem("signin");
						}
					});
				}

				// add the tab view to LinearLayout
				productHorizontalViewLinearLayout
						.addView(featureProductItemView);
			}

		}
		// Set Horizontal Scroll View postion
		productHorizontalViewLinearLayout.scrollTo(20, 0);
	}

	// ProductBrowseActivity answers request code 1 with "subscribe" when its sign-in dialog's
	// subscribe link is used.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; only request code 1 plus a "subscribe" extra triggers
		// the call, and a missing result intent is ignored.
		if (requestCode == 1 && data != null && "subscribe".equals(data.getStringExtra("result"))) {
			selectItem("subscribe");
		}
	}

	public void setProductBrowseItems(View rootView) {

		RelativeLayout searchByTradeNameView = (RelativeLayout) rootView
				.findViewById(R.id.tradeNameRelativeLayout);
		RelativeLayout searchByGenericNameView = (RelativeLayout) rootView
				.findViewById(R.id.genericNameRelativeLayout);
		RelativeLayout searchByGroupView = (RelativeLayout) rootView
				.findViewById(R.id.groupNameRelativeLayout);

		searchByTradeNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent searchProductIntent = new Intent(getActivity(),
						ProductBrowseActivity.class);
				// Each tile opens ProductBrowseActivity with its own tab index (0 here, 1 and 2
				// below) and request code 1, so all three return through onActivityResult.
				searchProductIntent.putExtra("tab", 0);
				startActivityForResult(searchProductIntent, 1);
			}
		});

		searchByGenericNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent searchProductIntent = new Intent(getActivity(),
						ProductBrowseActivity.class);
				searchProductIntent.putExtra("tab", 1);
				startActivityForResult(searchProductIntent, 1);
			}
		});

		searchByGroupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent searchProductIntent = new Intent(getActivity(),
						ProductBrowseActivity.class);
				searchProductIntent.putExtra("tab", 2);
				startActivityForResult(searchProductIntent, 1);
			}
		});
	}

	private void setMoreItems(View rootView) {
		RelativeLayout aboutView = (RelativeLayout) rootView
				.findViewById(R.id.aboutRelativeLayout);
		RelativeLayout subscribeView = (RelativeLayout) rootView
				.findViewById(R.id.subscribeRelativeLayout);

		aboutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HomeFragment.this.selectItem("about");
			}
		});

		// Subscribe is offered only to signed-out users; when signed in, the tile and its divider
		// line are hidden.
		if (!Global.login) {
			subscribeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HomeFragment.this.selectItem("subscribe");
				}
			});
		} else {
			subscribeView.setVisibility(View.GONE);
			View subslineView = rootView
					.findViewById(R.id.homeFragmentSubscriptionLine);
			subslineView.setVisibility(View.GONE);
		}
	}

	private void setNotificationItems(View rootView) {
		RelativeLayout notificationRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.notificationRelativeLayout);
		notificationRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HomeFragment.this.selectItem("notification");
			}
		});
	}

	private void setLatestNews() {

		// News Layout with onclickListner
		RelativeLayout homeNewsRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.homeLatestNewsRelativeLayout);

		RelativeLayout readAllNews = (RelativeLayout) rootView
				.findViewById(R.id.readAllNewsRelativeLayout);

		// get news from db
		DatabaseHandler db = new DatabaseHandler(getActivity()
				.getApplicationContext());
		News news = db.getHomeNews();

		// With no stored news the views keep their layout defaults and no click listener is
		// attached, so both tiles do nothing.
		if (news != null) {
			// UI elements
			ImageView view = (ImageView) rootView
					.findViewById(R.id.newsImageView);
			TextView newsHeadlineTextView = (TextView) rootView
					.findViewById(R.id.newsHeadlineTextView);
			TextView newsBriefTextView = (TextView) rootView
					.findViewById(R.id.newsBriefTextView);

			// Set Variable
			_newsId = news.id;

			// Set Data To Views
			newsHeadlineTextView.setText(news.ndate);
			// The headline view shows the news date and the brief view shows the title.
			newsBriefTextView.setText(news.title);
			ImageDownloader newsImageDownloader = new ImageDownloader(context);
			// The image is loaded by name through ImageDownloader with the application context.
			newsImageDownloader.setImage(view, news.img_name);

			// OnClickListner
			readAllNews.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Started from the application context; the read-all screen gets no extras.
					Intent newsIntent = new Intent(getActivity()
							.getApplicationContext(), LatestNewsActivity.class);
					startActivity(newsIntent);

				}
			});

			// OnClickListner
			homeNewsRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (_newsId > 0) {
						Intent viewProductIntent = new Intent(getActivity(),
								DetailsNewsActivity.class);
						// The details screen receives the stored id under "news_id".
						viewProductIntent.putExtra("news_id", _newsId);
						startActivity(viewProductIntent);
					}

				}
			});
		}

	}

}
