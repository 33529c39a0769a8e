/*
 * Shows the current vendor's profile page. onCreate builds a partial copy of the first entry in
 * LeheApplication.shopList, wires the views, fills the photo row with four placeholders and then
 * calls loadVendor, which runs LoadVendorDetailTask with a HomeInfoVendorCallback. showVendor
 * fills in the text fields and story, up to four photos, and a pager of menus with one radio dot
 * per page. Edit, story, menu and picture-list screens are started from the parent activity when
 * there is one, using request codes 107, 111 and 109, and handleActivityResult reloads the vendor
 * for each of these on RESULT_OK. The more-info row toggles three sections and rotates an arrow,
 * with the state kept in expanded.
 */
package com.beldavio.food.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldavio.food.manager.BaseActivity;
import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ProgressDialogHelper;
import com.beldavio.food.manager.image.UploadStatusRenderer;
import com.beldavio.food.manager.model.MenuInfo;
import com.beldavio.food.manager.model.MenusViewHolder;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.Place;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.task.LoadVendorDetailTask;
import com.beldavio.food.manager.views.HorizontalPager;
import com.beldavio.food.manager.views.SlidingPanel;
import com.beldavio.food.manager.views.VerticalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vendor overview page: photo row, details, story and menu pager, loaded through LoadVendorDetailTask.
 */
public class HomeInfoActivity extends BaseActivity implements View.OnClickListener {

	private static Handler handler = new Handler();

	// Layout views
	private TextView titleView;
	// 右键
	private Button rightButton;

	/**
	 * A partial copy of the first shop in LeheApplication.shopList; it stays null when that list
	 * is null or empty.
	 */
	ShopDetail vendor;
	/**
	 * Holds four photo items before each loadPhotos call: placeholders at first, later up to four
	 * vendor photos padded with placeholders.
	 */
	ArrayList photos = null;
	private UploadStatusRenderer photoAdapter;
	ProgressDialogHelper loadingHelper;

	View noMenuView;
	View menusView;
	TextView vendorNameView;
	TextView categoryView;
	TextView telView;
	TextView addressView;
	TextView trafficView;
	TextView featureView;
	TextView storyView;
	private TextView moreInfoView;
	TextView bhTimeView;
	TextView avgPriceView;

	private LinearLayout photoLayout;

	private LinearLayout moreInfoMenu;
	private LinearLayout featuredMenu;
	private LinearLayout trafficMenu;
	private LinearLayout openingHoursMenu;
	SlidingPanel messagePanel;

	/**
	 * Boxed flag that onCreate sets to false before any click can unbox it in onClick.
	 */
	private Boolean expanded;

	// Layout views
	VerticalScrollView scrollView;
	HorizontalPager pager;
	RadioGroup tabs;
	private LinearLayout editButtonLayout;
	private ImageView arrowIcon;

	/**
	 * The vendor's menus, one pager page each, assigned in showVendor.
	 */
	ArrayList menus;

	private Runnable refreshTask = new HomeInfoPostRunnable(this);

	// Placeholder and "more" items open the vendor's picture list, real photos open the viewer
	static void onPhotoClicked(HomeInfoActivity activity, ArrayList photos, Order order) {
		// Runs from the parent activity when this page is hosted in one, so request 109 comes back
		// there. handleActivityResult reloads the vendor for it.
		if (order.getStatus() != Order.STATUS_CANCELLED
				&& order.getStatus() != Order.STATUS_NEW) {
			ActivityNavigator.startPopImage(activity, photos, order);
		} else {
			String vendorId = activity.vendor.getId();
			Intent intent = new Intent(activity, VendorPicsActivity.class);
			intent.putExtra("EXTRA_VID", vendorId);
			(activity.getParent() != null ? activity.getParent() : activity)
					.startActivityForResult(intent, 109);
		}
	}

	/**
	 * Rebuilds the row from scratch with one view per Order and then appends a "more" item, so
	 * there is one more view than there are photos.
	 */
	private void loadPhotos(ArrayList photos) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every item splits the row's leftover width equally among them.
		params.weight = 1;
		photoLayout.removeAllViews();
		for (int i = 0; i < photos.size(); i++) {
			Order order = (Order) photos.get(i);
			final View view = photoAdapter.createItemView(
					R.layout.item_img_pic, order);
			View.OnClickListener listener = new HomeInfoPhotoClickListener(this,
					view, photos, order);
			view.setOnClickListener(listener);
			photoLayout.addView(view, params);

		}
		// The "more" item gets a STATUS_CANCELLED order, a status that onPhotoClicked sends to the
		// picture list instead of the viewer.
		Order order = new Order();
		order.resetStep();

		order.setStatus(Order.STATUS_CANCELLED);

		final View view = getLayoutInflater().inflate(R.layout.item_img_more,
				null);
		View.OnClickListener listener = new HomeInfoMorePhotosListener(this, view,
				photos, order);
		view.setOnClickListener(listener);
		photoLayout.addView(view, params);
	}

	/**
	 * Turns the arrow from 0 to 180 degrees when expanding and from 180 to 0 when collapsing, over
	 * 100 ms. fillAfter keeps the end angle because the animation does not change the view's own
	 * rotation.
	 */
	private void rotateArrow(boolean collapse) {
		float fromDegree = 0f;
		float toDegree = 0f;
		if (!collapse) {
			fromDegree = 0f;
			toDegree = 180f;
		} else {
			fromDegree = 180f;
			toDegree = 0f;
		}
		// The pivot comes from the measured size, so this relies on being called after layout, as
		// it is from a click.
		final float centerX = arrowIcon.getWidth() / 2f;
		final float centerY = arrowIcon.getHeight() / 2f;
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegree,
				toDegree, centerX, centerY);
		rotateAnimation.setDuration(100);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillBefore(true);
		rotateAnimation.setFillAfter(true);
		arrowIcon.startAnimation(rotateAnimation);
	}

	/**
	 * Does nothing without a vendor. vendor is only set in onCreate when shopList has entries.
	 */
	private void loadVendor() {
		if (vendor == null)
			return;
		LoadVendorDetailTask task = new LoadVendorDetailTask(this, new HomeInfoVendorCallback(this));
		task.execute(vendor.getId());
	}

	// Fills the page with the loaded vendor; the photo row always shows four items
	static void showVendor(HomeInfoActivity activity) {
		if (activity.vendor != null) {
			activity.scrollView.setVisibility(View.VISIBLE);
			activity.vendorNameView.setText(activity.vendor.getTitle());
			activity.categoryView.setText(activity.vendor.getSubcategoryName());
			activity.telView.setText(activity.vendor.getTel());
			activity.featureView.setText(activity.vendor.getFeature());
			activity.trafficView.setText(activity.vendor.getTraffic());
			activity.addressView.setText(activity.vendor.getAddress());
			activity.bhTimeView.setText(activity.vendor.getOpeningHours());
			activity.avgPriceView.setText(activity.vendor.getAvgPrice());
			// A non-empty story is shown in deep gray at 18sp; otherwise a prompt string is shown
			// in green at 16sp.
			if (activity.vendor.getStory() != null
					&& activity.vendor.getStory().length() > 0) {
				activity.storyView.setText(activity.vendor.getStory());
				activity.storyView.setTextColor(activity.getResources()
						.getColor(R.color.deepgray));
				activity.storyView.setTextSize(18.0F);
			} else {
				activity.storyView.setText(R.string.item_vendor_story);
				activity.storyView.setTextColor(activity.getResources()
						.getColor(R.color.green));
				activity.storyView.setTextSize(16.0F);
			}
			if (activity.vendor.getPhotos() != null) {
				// With six photos, the first four are copied into a new list. With two, the list
				// returned by getPhotos itself gets two placeholders appended.
				if (activity.vendor.getPhotos().size() > 4) {
					List list = activity.vendor.getPhotos().subList(0, 4);
					activity.photos = new ArrayList<>(list);
				} else {
					activity.photos = activity.vendor.getPhotos();
					for (int size = activity.photos.size(); size < 4; size++) {
						activity.photos.add(UploadStatusRenderer.newPhoto());
					}
				}
				activity.loadPhotos(activity.photos);
			}
			if (activity.vendor.getMenus() != null
					&& activity.vendor.getMenus().size() > 0) {
				activity.noMenuView.setVisibility(View.GONE);
				activity.pager.setVisibility(View.VISIBLE);
				activity.tabs.setVisibility(View.VISIBLE);
				// Clearing the pager, the dots and the checked state first keeps a reload from
				// duplicating pages.
				activity.pager.removeAllViews();
				activity.tabs.removeAllViews();
				activity.tabs.clearCheck();
				activity.menus = activity.vendor.getMenus();
				int size = activity.menus.size();
				for (int i = 0; i < size; i++) {
					MenuInfo menu = (MenuInfo) activity.menus.get(i);
					View view = activity.getLayoutInflater().inflate(
							R.layout.item_homeinfo_menu, null);
					MenusViewHolder holder = new MenusViewHolder(view);
					view.setOnClickListener(new HomeInfoClickDelegate(activity));
					holder.menusView.setText(menu.getDishesText());
					View dot = activity.getLayoutInflater().inflate(
							R.layout.comment_dot_new, null);
					// Each dot's id is its page index, so check(0) selects the first page's dot.
					dot.setId(i);
					activity.tabs.addView(dot);
					activity.pager.addView(view);
					if (i == 0) {
						activity.tabs.check(i);
					}
				}
			} else {
				activity.noMenuView.setVisibility(View.VISIBLE);
				activity.pager.setVisibility(View.GONE);
				activity.tabs.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void initLeftButton() {
		super.initLeftButton();

		titleView = (TextView) findViewById(R.id.maintitle);
		titleView.setText(R.string.slide_info);
		titleView.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.btn_right);

	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode) {
		AndroidUtils.logDebug("LEHE_FOOD_MANAGER", "handleActivityResult");
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 107) {
			loadVendor();
		} else if (requestCode == 109) {
			loadVendor();
		} else if (requestCode == 111) {
			// 通过menu activity进行了编辑，需要更新商家数据
			loadVendor();
		}
	}

	@Override
	public void onClick(View v) {
		// When this page is hosted inside a parent, starting from the parent delivers the result
		// to the parent's onActivityResult.
		Activity context = (getParent() != null ? getParent() : this);
		if (v.getId() == R.id.butn_edit) {
			// 打开 编辑商家的 UI
			Intent intent;
			intent = new Intent(this, VendorInfoEditActivity.class);
			intent.putExtra("EXTRA_VENDOR", vendor);
			context.startActivityForResult(intent, 107);
		} else if (v.getId() == R.id.MoreInfomenu) {

			// expanded decides whether this click shows or hides the feature, traffic and
			// opening-hours sections, and it is flipped after the arrow animation starts.
			if (!expanded) {
				featuredMenu.setVisibility(View.VISIBLE);
				trafficMenu.setVisibility(View.VISIBLE);
				openingHoursMenu.setVisibility(View.VISIBLE);
				moreInfoView.setText(R.string.item_hideinfo);

				rotateArrow(false);
				expanded = true;

			} else {

				featuredMenu.setVisibility(View.GONE);
				trafficMenu.setVisibility(View.GONE);

				moreInfoView.setText(R.string.item_moreinfo);
				openingHoursMenu.setVisibility(View.GONE);

				rotateArrow(true);
				expanded = false;

			}
		} else if (v.getId() == R.id.vendor_story) {
			Intent intent;
			// Story editing reuses request code 107, so it reloads the vendor just like the edit
			// screen does.
			intent = new Intent(this, VendorStoryActivity.class);
			intent.putExtra("EXTRA_VENDOR", vendor);
			context.startActivityForResult(intent, 107);
		} else if (v.getId() == R.id.Menus) {
			Intent intent;
			// The menus screen gets no vendor extra; its result reloads the vendor through code
			// 111.
			intent = new Intent(this, MenusActivity.class);
			context.startActivityForResult(intent, 111);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_info);
		loadingHelper = new ProgressDialogHelper(this);
		photoAdapter = new UploadStatusRenderer(this);

		// Copies only the check status, id, title, phone, subcategory, feature, traffic and
		// location into a new ShopDetail. A null first entry gives an empty ShopDetail.
		if (LeheApplication.shopList != null
				&& LeheApplication.shopList.size() > 0) {
			ShopDetail old = (ShopDetail) LeheApplication.shopList.get(0);
			ShopDetail vendorCopy;
			if (old == null) {
				vendorCopy = new ShopDetail();
			} else {
				vendorCopy = new ShopDetail();
				vendorCopy.setCheckStatus(old.getCheckStatus());
				vendorCopy.setId(old.getId());
				vendorCopy.setTitle(old.getTitle());
				vendorCopy.setTel(old.getTel());

				vendorCopy.setSubcategoryId(old.getSubcategoryId());
				vendorCopy.setSubcategoryName(old.getSubcategoryName());
				vendorCopy.setFeature(old.getFeature());
				vendorCopy.setTraffic(old.getTraffic());

				Place oldPlace = old.getLocation();
				Place placeCopy;
				// The location is copied into a new Place, and a missing one becomes an empty
				// Place.
				if (oldPlace == null) {
					placeCopy = new Place();
				} else {
					placeCopy = new Place();
					placeCopy.setAddress(oldPlace.getAddress());
					placeCopy.setLatitude(oldPlace.getLatitude());
					placeCopy.setLongitude(oldPlace.getLongitude());
				}
				vendorCopy.setLocation(placeCopy);
			}
			vendor = vendorCopy;
		}
		// Must follow setContentView, because it looks up views in the layout.
		initLeftButton();
		scrollView = (VerticalScrollView) findViewById(R.id.svTop);

		// Stays hidden until showVendor has a vendor to display.
		scrollView.setVisibility(View.GONE);

		photoLayout = (LinearLayout) findViewById(R.id.layoutPhoto);

		vendorNameView = (TextView) findViewById(R.id.vendor_name);
		categoryView = (TextView) findViewById(R.id.category);
		telView = (TextView) findViewById(R.id.tel);
		addressView = (TextView) findViewById(R.id.address);
		trafficView = (TextView) findViewById(R.id.traffic);
		featureView = (TextView) findViewById(R.id.feature);
		storyView = (TextView) findViewById(R.id.vendor_story);
		moreInfoView = (TextView) findViewById(R.id.moreinfo);
		bhTimeView = (TextView) findViewById(R.id.bhtime);
		arrowIcon = (ImageView) findViewById(R.id.icon_arrows);
		avgPriceView = (TextView) findViewById(R.id.avgprice);
		storyView.setOnClickListener(this);

		featuredMenu = (LinearLayout) findViewById(R.id.featuredmenu);
		moreInfoMenu = (LinearLayout) findViewById(R.id.MoreInfomenu);
		trafficMenu = (LinearLayout) findViewById(R.id.trafficmenu);
		openingHoursMenu = (LinearLayout) findViewById(R.id.openinghours);
		featuredMenu.setVisibility(View.GONE);
		trafficMenu.setVisibility(View.GONE);
		openingHoursMenu.setVisibility(View.GONE);
		expanded = false;
		moreInfoMenu.setOnClickListener(this);
		editButtonLayout = (LinearLayout) findViewById(R.id.butn_edit);
		editButtonLayout.setOnClickListener(this);
		menusView = findViewById(R.id.Menus);
		menusView.setOnClickListener(this);

		pager = (HorizontalPager) findViewById(R.id.horizontal_pager);
		// Marks the pager as nested inside the vertical scroll view.
		pager.nestedScroll = true;
		pager.setPageChangeListener(new HomeInfoTabListener(this));

		tabs = (RadioGroup) findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(new HomeInfoCheckListener(this));

		noMenuView = findViewById(R.id.tvMenuZero);

		// Four placeholders fill the photo row before vendor details arrive.
		photos = new ArrayList();
		for (int i = 0; i < 4; i++) {
			Order photo = UploadStatusRenderer.newPhoto();
			photos.add(photo);
		}

		loadPhotos(photos);

		messagePanel = (SlidingPanel) findViewById(R.id.spMessage);
		messagePanel.setVisibility(View.GONE);
		messagePanel.setOnClickListener(new HomeInfoNoOpClickListener(this));

		// Called last so that every view field is assigned before the task's callback can use
		// them.
		loadVendor();

	}


}
