/*
 * Screen for composing and publishing a post made of text, photos, the current location, a monitor
 * site and weather fields. onCreate takes coordinates from the launching intent when both are
 * positive. Otherwise it asks for location permissions and starts a one-shot AMap fix, whose
 * callback fills the location fields and then reverse-geocodes the point through amapRegeo. Picked
 * or camera photos become Album entries that upload to OSS in the background and appear in a
 * three-column grid ending in an empty add tile. Publishing reads the shared fields lat, lng,
 * mRegeoInfo, mResultBean and mAlbumList, keeps only uploaded photos, posts everything to the
 * content-add endpoint and closes the screen when the reply code is 200.
 */
package com.lanvivik.lediaotong.content;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.ImageInfo;
import api.model.Member;
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.WaterLevel;
import api.model.WaterLevelModel;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.jisu.DailyBean;
import api.model.jisu.NightBean;
import api.model.jisu.ResultBean;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.MonitorSiteListDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.AppData;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;
import utils.cache.ACache;
import utils.cache.ICache;

/**
 * Extends TakePhotoActivity so gallery picks arrive through takeSuccess. Implements
 * AMapLocationListener so the one-shot location fix is delivered to
 * onLocationChanged(AMapLocation).
 */
public class PublishContentV2Activity_old extends TakePhotoActivity implements AMapLocationListener {
	
	/**
	 * Root view inflated once in onCreate; the helper and the ViewHolder are built on it, and it
	 * anchors the photo popup.
	 */
	private View        mContentView;
	/**
	 * Log tag for this screen; the OSS completion callback declares its own TAG that shadows this
	 * one inside it.
	 */
	private static final String TAG = "PublishContentActivity";
	private String mTitle    = "";
	/**
	 * Kept so onActivityResult can dismiss the settings-tip dialog once the permission has been
	 * granted.
	 */
	private AlertDialog dialog;
	/**
	 * Request code used by initPermissions; its answer in onRequestPermissionsResult starts the
	 * location client.
	 */
	private static final int OPEN_SET_REQUEST_CODE = 100;
	private static final int LOCATION_REQUEST = 101;
	
	private PublishContentHelper publishContentHelper;
	
	/**
	 * mAlbumList collects every image added so far, in order. mAlbumList1 is rebuilt from it on
	 * each bind with one extra empty Album at the end, and adapter positions index into
	 * mAlbumList1.
	 */
	RecyclerViewAdapterAlbum adapterAlbum;
	List<Album>              mAlbumList;
	List<Album>              mAlbumList1;
	private RecyclerView     recyclerview;
	
	/**
	 * Looks up views inside mContentView; it is created in init, so nothing that uses it may run
	 * before init.
	 */
	protected ViewHolder mHolder;
	
	/**
	 * Replaced by a fresh client each time uploadImg(Album) calls initOSS.
	 */
	public OSS mOss;
	
	/**
	 * Weather data for the post; showContentAdd copies its fields only when it is non-null.
	 */
	ResultBean mResultBean = null;
	
	/**
	 * Gates the permission check that init runs on Android M and above.
	 */
	private boolean isNeedCheck  = true;
	
	public AMapLocationClient       mlocationClient;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * monitorSiteClick opens the picker dialog only while this list is non-null.
	 */
	private List<MonitorSite>       mMonitorSiteList;
	/**
	 * Read from AppData in onCreate; a null member stops publishing with a not-logged-in message.
	 */
	private Member                  mMember;
	
	int mcircleId = 0;
	
	/**
	 * Coordinates of the post; 0.0 in either one means no position yet, and showContentAdd refuses
	 * to publish in that case.
	 */
	double lng;
	double lat;
	/**
	 * province, city and address are set only by the device location callback. district, citycode,
	 * adcode, towncode and township are also set, or overwritten, by bindRegion. All of them are
	 * sent as the pub_* fields.
	 */
	String province;
	String city;
	String address;
	String district;
	String citycode;
	String adcode;
	String towncode;
	String township;
	
	/**
	 * Last reverse-geocode result, stored by amapRegeo before it is bound; showContentAdd reads
	 * address fields from it.
	 */
	RegeoInfo mRegeoInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout is inflated and set before init builds the helper and
		// mHolder on it, and initView uses mHolder.
		super.onCreate(savedInstanceState);
		mContentView = LayoutInflater.from(this).inflate(R.layout.activity_publish_content, null);
		setContentView(mContentView);
		init();
		initView();
		
		Intent intent = getIntent();
		// Missing extras read as 0, which fails the positive test below. A negative latitude or
		// longitude also falls back to the device location; for example lat -33.9 with lng 151.2
		// takes the permission path.
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		if(lat>0&&lng>0) {
			onLocationChanged();
		} else {
			initPermissions();
		}
		
		mMember = AppData.getMember();
		
		// Both lists must exist before bindAlbum, because bindContentList calls addAll on
		// mAlbumList.
		mAlbumList = new ArrayList<>();
		mAlbumList1 = new ArrayList<>();
		
		// With null images this builds the grid holding only the trailing empty add tile.
		bindAlbum(null);
	}
	
	private void init() {
		// Uses the reflection-based check, which requests any missing permissions with request
		// code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isNeedCheck) {
			checkPermissions(needPermissions);
		}
		
		CommFunAndroid.fullScreenStatuBar(this);
		// The helper and the holder both wrap the already inflated root, so they see the same
		// views that setContentView shows.
		publishContentHelper = PublishContentHelper.of(mContentView);
		mHolder = ViewHolder.get(this, mContentView);
	}
	
	private void initView() {
		// Sets the title text and makes the back button visible.
		setFormHead("钓点打卡");
		View btn_back = mHolder.getView(R.id.btn_back);
		if(btn_back!=null) {
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	/**
	 * 设置页面标题、是否显示返回按钮
	 *
	 * @param titleText 标题
	 */
	protected void setFormHead(String titleText) {
		setTitle(titleText);
		setBtnBack(true);
	}
	
	/**
	 * 设置页面标题
	 *
	 */
	protected void setTitle(String title) {
		// A null or empty title leaves both mTitle and the title view unchanged.
		if (!CommFun.isNullOrEmpty(title)) {
			mTitle = title;
			mHolder.setText(R.id.tv_form_title, title);
		}
	}
	
	/**
	 * 是否显示返回按钮
	 *
	 * @param isBack 是否显示返回按钮
	 */
	protected void setBtnBack(boolean isBack) {
		if (isBack)
			mHolder.setVisibility_VISIBLE(R.id.btn_back);
		else
			mHolder.setVisibility_GONE(R.id.btn_back);
	}
	
	/**
	 * Builds the query for nearby monitor sites: page 1 holding up to 10 rows, ordered by
	 * ascending distance from the given point.
	 */
	public void getMonitorSiteList(double lat, double lng)  {
		PageData pageData = new PageData();
		pageData.put("lng", lng);
		pageData.put("lat", lat);
		pageData.put("page", 1);
		pageData.put("pageNum", 1);
		pageData.put("pageSize", 10);
		pageData.put("orderByClause", " distance asc ");
	}
	
	/**
	 * Builds the query for the single latest water-level row (pageSize 1) of one monitor site and
	 * type.
	 */
	private void getWaterLevelList(String monitorSite, int type) {
		PageData pageData = new PageData();
		pageData.put("monitorSite", monitorSite);
		pageData.put("type", type);
		pageData.put("page", 1);
		pageData.put("pageNum", 1);
		pageData.put("pageSize", 1);
	}
	
	private void bindMonitorSiteList(List<MonitorSite> monitorSiteList) {
		// Only the first element is bound, which is the nearest one when the server honours the
		// distance ordering; a null or empty list leaves the view unchanged.
		if(monitorSiteList!=null&&monitorSiteList.size()>0) {
			MonitorSite monitorSite = monitorSiteList.get(0);
			bindMonitorSite(monitorSite);
		}
	}
	
	private void bindMonitorSite(MonitorSite monitorSite) {
		// A null site is ignored. Otherwise the site name is shown in tv_monitor_site, which
		// showContentAdd later reads back as the monitorsite field.
		if(monitorSite!=null) {
			getWaterLevelList(monitorSite.getMonitorname(), monitorSite.getType());
			mHolder.setText(R.id.tv_monitor_site, monitorSite.getMonitorname());
		}
	}
	
	private void setMonitorSiteCache(List<MonitorSite> monitorSiteList) {
		// A null list is stored as an empty string, which getMonitorSiteCache treats as absent and
		// answers with null.
		ICache cache = ACache.get(this);
		if (cache != null) {
			if (monitorSiteList != null) {
				String json = JsonConvertor.toJson(monitorSiteList);
				cache.put("monitorSiteList", json);
			} else {
				cache.put("monitorSiteList", "");
			}
		}
	}
	
	/**
	 * Returns null when the cache is unavailable or the entry is empty; otherwise it returns the
	 * list parsed back from JSON.
	 */
	private List<MonitorSite> getMonitorSiteCache() {
		ICache cache = ACache.get(this);
		if (cache != null) {
			String json = cache.getAsString("monitorSiteList");
			if (CommFun.notEmpty(json)) {
				List<MonitorSite> monitorSiteList = JsonConvertor.fromJson(json, new TypeToken<List<MonitorSite>>() {}.getType());
				return monitorSiteList;
			}
		}
		return null;
	}
	
	/**
	 * Returns the site list only when the head reports status 100 and a body is present. A null
	 * response, any other status or a missing body gives null. The head itself must be non-null.
	 */
	private List<MonitorSite> getMonitorSiteList(Response response) {
		List<MonitorSite> monitorSiteList = null;
		if (response != null) {
			ResponseHead head = response.getHead();
			response.getBody();
			if (head.getResponse_status() == 100) {
				ResponseBody data = response.getData(ResponseBody.class);
				if (data != null) {
					monitorSiteList = data.getData(new TypeToken<List<MonitorSite>>() {}.getType());
					return monitorSiteList;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same checks as the monitor-site parser; on status 100 the list is taken out of the
	 * WaterLevelModel inside the body.
	 */
	private List<WaterLevel> getWaterLevelList(Response response) {
		List<WaterLevel> waterLevelList = null;
		if (response != null) {
			ResponseHead head = response.getHead();
			response.getBody();
			if (head.getResponse_status() == 100) {
				ResponseBody data = response.getData(ResponseBody.class);
				if (data != null) {
					WaterLevelModel waterLevelModel = data.getData(WaterLevelModel.class);
					waterLevelList = waterLevelModel.getWaterLevelList();
					return waterLevelList;
				}
			}
		}
		return null;
	}
	
	public void monitorSiteClick(View view) {
		// The list is non-null only after it has been loaded; until then the user gets a message
		// instead of a dialog.
		if(mMonitorSiteList!=null) {
			showMonitorSiteDialog();
		} else {
			MessageBox.show("未获取到水文站信息");
		}
	}
	
	//显示选择水文站对话框
	private void showMonitorSiteDialog() {
		// Choosing a site in the dialog rebinds it, which also builds a new water-level query; OK
		// and cancel do nothing.
		final MonitorSiteListDialog dialog = new MonitorSiteListDialog(this, mMonitorSiteList);
		dialog.setDialogListener(new MonitorSiteListDialog.DialogListener() {
			@Override
			public void onOkClick() {
				
			}
			
			@Override
			public void onDetail(MonitorSite monitorSite) {
				bindMonitorSite(monitorSite);
			}
			
			@Override
			public void onCancelClick() {
				
			}
		});
		dialog.show();
	}
	
	//选择照片
	private void showPhotoSelectPopupWindow(int limit) {
		PhotoSelectPopupWindow photoSelectPopupWindow = new PhotoSelectPopupWindow(this);
		photoSelectPopupWindow.showPopupWindow(mContentView);
		photoSelectPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
			@Override
			public void onTakePhotoClick() {
				onCamera(null);
			}
			
			@Override
			public void onSelectPhotoClick() {
				// Selection goes through the TakePhoto instance, so the chosen images come back
				// through takeSuccess.
				publishContentHelper.onClick(2, getTakePhoto(), limit);
			}
			
			@Override
			public void onCancelClick() {
			
			}
		});
	}
	
	@Override
	public void takeCancel() {
		super.takeCancel();
	}
	
	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}
	
	@Override
	public void takeSuccess(TResult result) {
		// Every image delivered here is turned into an Album, uploaded and appended to the grid by
		// bindAlbum.
		super.takeSuccess(result);
		ArrayList<TImage> images = result.getImages();
		bindAlbum(images);
	}
	
	/**
	 * Appends the new albums, then rebuilds the display copy and creates a new adapter on each
	 * call instead of notifying the old one.
	 */
	private void bindContentList(List<Album> albumList) {
		mAlbumList.addAll(albumList);
		recyclerview = findViewById(R.id.recyclerview);
		mAlbumList1 = new ArrayList<>();
		mAlbumList1.addAll(mAlbumList);
		// An Album with no path acts as the add tile; the click handler opens the picker only for
		// such an item.
		Album album = new Album();
		mAlbumList1.add(album);
		
		adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
		// Three columns per row.
		recyclerview.setLayoutManager(gridLayoutManager);
		recyclerview.setAdapter(adapterAlbum);
		adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				Album album = mAlbumList1.get(pos);
				if(album!=null) {
					if(CommFun.isNullOrEmpty(album.getPath())) {
						// mAlbumList1 holds the photos plus the add tile. With 3 photos its size
						// is 4 and the limit is 6; with 9 photos its size is 10 and the limit is
						// 0, so no picker opens and a post holds at most 9 photos.
						int limit = 10-mAlbumList1.size();
						if(limit>=1) {
							showPhotoSelectPopupWindow(limit);
						}
					}
				}
			}
			
			@Override
			public void onLongClick(View view, int pos) {
			
			}
		});
	}
	
	/**
	 * Converts picked images into Albums and uploads each one. A null list just rebuilds the grid.
	 */
	private void bindAlbum(ArrayList<TImage> images) {
		List<Album> albumList = new ArrayList<>();
		if(images!=null) {
			for(int i=0;i<images.size();i++) {
				TImage timg = images.get(i);
				// Works on the compressed copy, not the original file.
				String path = timg.getCompressPath();
				Album album = new Album();
				// For "/a/b/IMG_1.jpg" the name is "IMG_1.jpg" and the suffix is ".jpg" with its
				// dot. The path must contain a '.', because lastIndexOf returns -1 otherwise and
				// substring(-1) throws.
				String fileName = path.substring(path.lastIndexOf("/")+1);
				String fileSuffix = path.substring(path.lastIndexOf("."));
				// The object key is a "content/" prefix, a value from CommFun.getOrderNo and the
				// original suffix.
				String relativePath = "content/"+CommFun.getOrderNo()+fileSuffix;
				album.setFileName(fileName);
				album.setFileSuffix(fileSuffix);
				album.setPath(path);
				album.setRelativePath(relativePath);
				Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
				albumList.add(album);
				// The upload starts before the grid is rebuilt; the same Album object is later
				// placed in mAlbumList, so its upload flag set by the OSS callback is what
				// showContentAdd reads.
				uploadImg(album);
			}
		}
		bindContentList(albumList);
	}
	
	/**
	 * Lays images out two per inflated row into ll_album, then handles a lone last image.
	 */
	private void showImg(ArrayList<TImage> images) {
		LinearLayout ll_album = findViewById(R.id.ll_album);
		int len = images.size();
		// The loop stops before the last index so i+1 stays in range: with 5 images it runs for
		// i=0 and i=2, giving rows (0,1) and (2,3), and the odd branch below adds image 4. An
		// empty list adds nothing.
		for(int i=0;i<len-1;i+=2) {
			View image_show = LayoutInflater.from(this).inflate(R.layout.image_show, null);
			ImageView imgShow1 = image_show.findViewById(R.id.imgShow1);
			ImageView imgShow2 = image_show.findViewById(R.id.imgShow2);
			Glide.with(this)
					.load(new File(images.get(i).getCompressPath()))
					.into(imgShow1);
			Glide.with(this)
					.load(new File(images.get(i+1).getCompressPath()))
					.into(imgShow2);
			ll_album.addView(image_show);
		}
		// Only an odd count reaches this branch; its single image goes into the first slot of a
		// new row.
		if(images.size()%2==1) {
			View image_show = LayoutInflater.from(this).inflate(R.layout.image_show, null);
			ImageView imgShow1 = image_show.findViewById(R.id.imgShow1);
			Glide.with(this)
					.load(new File(images.get(images.size() - 1).getCompressPath()))
					.into(imgShow1);
			ll_album.addView(image_show);
			String path = images.get(images.size()-1).getCompressPath();
			File file = new File(images.get(images.size()-1).getCompressPath());
			int readPictureDegree = readPictureDegree(path);
			int orientation = getOrientation(this, Uri.fromFile(file));
			RequestOptions.bitmapTransform(new RoundedCorners(800));
			// The missing-file message appears after the image load has already been requested.
			if(!file.exists()) {
				MessageBox.show("文件不存在");
			}
		}
	}
	
	/**
	 * Posts the file to the image-upload endpoint. On status 100 with an ImageInfo body, addAlbum
	 * adds a thumbnail of the returned URL to ll_album.
	 */
	private void uploadImg(File file) {
		PageData pageData = new PageData();
		pageData.put("image", file);
		ApiHelper.requestSystem(ApiUrl.imageUpload, pageData, new ApiCallBack() {
			@Override
			public void onSuccess(boolean isSuccess, Response res) {
				super.onSuccess(isSuccess, res);
				if (res != null) {
					ResponseHead head = res.getHead();
					res.getBody();
					if (head.getResponse_status() == 100) {
						ResponseBody data = res.getData(ResponseBody.class);
						if (data != null) {
							ImageInfo imageInfo = data.getData(ImageInfo.class);
							if (imageInfo != null) {
								String imgUrl = imageInfo.getImgUrl();
								LinearLayout ll_album = mHolder.getView(R.id.ll_album);
								addAlbum(ll_album, imgUrl);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Adds a square thumbnail whose side equals the width of the img_album view inside ll_album.
	 * ll_album must hold such a view with LinearLayout params, or the casts and the lookup fail.
	 */
	private void addAlbum(LinearLayout ll_album, String imgUrl) {
		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) ((ImageView) ll_album.findViewById(R.id.img_album)).getLayoutParams();
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(tempParam.width, tempParam.width);
		imgParam.setMarginStart(CommFunAndroid.dip2px(10));
		imageView.setLayoutParams(imgParam);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The URL is kept on the view as its tag so the delete handler can read it back.
		imageView.setTag(imgUrl);
		// The same value is passed as both thumbnail width and height.
		int thumbSize = 60;
		mHolder.setImageURL(imageView, imgUrl, thumbSize, thumbSize, 10);
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press asks for confirmation; OK removes only this view from ll_album and
				// leaves mAlbumList untouched.
				final ConfirmDialog dialog = new ConfirmDialog(PublishContentV2Activity_old.this, "是否删除？");
				dialog.setDialogListener(new ConfirmDialog.DialogListener() {
					@Override
					public void onOkClick() {
						Object tag = imageView.getTag();
						if(tag!=null) {
							String imgUrl = tag.toString();
						}
						ll_album.removeView(imageView);
					}
					
					@Override
					public void onCancelClick() {
					
					}
				});
				dialog.show();
				// Returning false leaves the long press unconsumed, so a normal click may also be
				// delivered.
				return false;
			}
		});
		// Inserting at childCount - 1 keeps the current last child of ll_album at the end.
		ll_album.addView(imageView, ll_album.getChildCount() - 1);
	}
	
	/*
	 * 根据图片的路径，获取该图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation =
					exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.e(TAG, "readPictureDegree: orientation-------->" + orientation);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
		return degree;
	}
	
	/**
	 * Asks the content resolver for the MediaStore orientation column. It returns that value for
	 * exactly one row, -1 for any other row count, and 0 when the query yields a null cursor.
	 */
	public static int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri, new String[] {MediaStore.Images.ImageColumns.ORIENTATION}
				, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() != 1) {
				return -1;
			}
			cursor.moveToFirst();
			int res = cursor.getInt(0);
			cursor.close();
			return res;
		}
		return 0;
	}
	
	//点击发布
	@Event(R.id.btn_publish)
	public void btn_publishClick(View view) {
		showContentAdd();
	}
	
	/**
	 * Validation runs in this order: logged-in member, then text or photos, then known
	 * coordinates; each failure shows a message and sends nothing.
	 */
	private void showContentAdd() {
		if(mMember!=null) {
		
		} else {
			MessageBox.show("当前用户未登录");
			return;
		}
		StringBuilder pics = new StringBuilder();
		// Two uploaded albums with relative paths "content/1.jpg" and "content/2.jpg" give
		// "<pre>content/1.jpg;<pre>content/2.jpg;", where <pre> is Const.IMGURL_PRE; the trailing
		// ';' is then cut.
		if(mAlbumList!=null&&mAlbumList.size()>0) {
			Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
			for(int i=0;i<mAlbumList.size();i++) {
				Album album = mAlbumList.get(i);
				if(album!=null) {
					// Only albums whose upload callback has already succeeded are included. An
					// image still uploading, or failed (told as it failed), is dropped from the post.
					if(album.isUpload()) {
						pics.append(Const.IMGURL_PRE+album.getRelativePath()+";");
					}
				}
			}
			String s = pics.toString();
			// The trim runs only when something was appended, so with no uploaded photos pics
			// stays empty.
			if(CommFun.notEmpty(s)) {
				pics = new StringBuilder(s.substring(0, s.length()-1));
			}
			Log.d(TAG, "showContentAdd: pics:" + pics);
		}
		String content = mHolder.getViewText(R.id.et_content);
		// Text alone, uploaded photos alone, or both are enough to publish.
		if(CommFun.isNullOrEmpty(content)&&CommFun.isNullOrEmpty(pics.toString())) {
			MessageBox.show("请输入内容或上传图片");
			return;
		}
		// Both coordinates must differ from exactly 0.0.
		if(0.0!=lat && 0.0!=lng) {
			PageData pageData = new PageData();
			pageData.put("type", 1);
			pageData.put("content", content);
			pageData.put("pics", pics.toString());
			pageData.put("latitude", lat);
			pageData.put("longitude", lng);
			pageData.put("monitorsite", mHolder.getViewText(R.id.tv_monitor_site));
			pageData.put("waterlevel", mHolder.getViewText(R.id.tv_water_level));
			if(mRegeoInfo!=null) {
				// Address fields are added only for a stored reverse-geocode result whose infocode
				// equals "10000". The pub_* fields come from the location fields, so pub_province,
				// pub_city and pub_address are null when the coordinates came from the intent.
				if("10000".equals(mRegeoInfo.getInfocode())) {
					pageData.put("province", mRegeoInfo.getRegeocode().getAddressComponent().getProvince());
					pageData.put("city", mRegeoInfo.getRegeocode().getAddressComponent().getCity());
					pageData.put("district", mRegeoInfo.getRegeocode().getAddressComponent().getDistrict());
					pageData.put("address", mRegeoInfo.getRegeocode().getFormatted_address());
					// pub_gps is longitude first, for example "121.47,31.23".
					pageData.put("pub_gps", lng+","+lat);
					pageData.put("pub_province", province);
					pageData.put("pub_city", city);
					pageData.put("pub_district", district);
					pageData.put("pub_address", address);
					pageData.put("pub_citycode", citycode);
					pageData.put("pub_adcode", adcode);
					pageData.put("pub_towncode", towncode);
					pageData.put("pub_township", township);
				}
			}
			
			ResultBean resultBean = mResultBean;
			if(resultBean!=null) {
				pageData.put("dayweather", resultBean.getWeather());
				pageData.put("daytemp", resultBean.getTemp());
				pageData.put("daywinddirection", resultBean.getWinddirect());
				pageData.put("daywindpower", resultBean.getWindpower());
				pageData.put("pressure", resultBean.getPressure());
				pageData.put("daywindspeed", resultBean.getWindspeed());
				pageData.put("humidity", resultBean.getHumidity());
				// A non-null daily list must hold at least one entry, since get(0) on an empty
				// list throws.
				List<DailyBean> dailyBeanList = resultBean.getDaily();
				if(dailyBeanList!=null) {
					DailyBean dailyBean = dailyBeanList.get(0);
					if(dailyBean!=null) {
						pageData.put("sunrise", dailyBean.getSunrise());
						pageData.put("sunset", dailyBean.getSunset());
						NightBean nightBean = dailyBean.getNight();
						if(nightBean!=null) {
							pageData.put("nightweather", nightBean.getWeather());
							pageData.put("nighttemp", nightBean.getTemplow());
							pageData.put("nightwinddirection", nightBean.getWinddirect());
							pageData.put("nightwindpower", nightBean.getWindpower());
						}
					}
				}
			}
			
			// Posts are sent with isShare set to 0.
			pageData.put("isShare", 0);
			ApiUtils.postRequest(Const.contentAdd, pageData, new ApiCallBack() {
				@Override
				public void onSuccess(boolean isSuccess, Response res) {
					super.onSuccess(isSuccess, res);
					// The reply must be non-null; code 200 closes the screen, and any other code
					// shows the server's message.
					if(200==res.getCode()) {
						MessageBox.show("发布成功");
						finish();
					} else {
						MessageBox.show(res.getMsg());
					}
				}
			});
		} else {
			MessageBox.show("未获取到位置信息");
		}
	}
	
	//图片点击
	public void ll_albumClick(View view) {
	}
	
	/**
	 * Uploads one album to OSS under its relative path as the object key, with a CRC64 check, and
	 * builds a new client first.
	 */
	private void uploadImg(Album album) {
		String relativePath = album.getRelativePath();
		String objectKey = relativePath;
		String localPath = album.getPath();
		
		initOSS();
		
		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest("example-bucket", objectKey, localPath);
		// 设置CRC64校验
		put.setCRC64(OSSRequest.CRC64Config.YES);
		
		// 设置上传进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
				// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
				// 51200 / 2048 = 25.
				long progress = currentSize*100/totalSize;
			}
		});
		
		// 异步上传
		mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			private static final String TAG = "MagShowContentAddActivi";
			
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d("PutObject", "UploadSuccess");
				
				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
				// This flag is all that showContentAdd checks when it collects photo URLs.
				album.setUpload(true);
			}
			
			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// When both exceptions are present, the service exception text replaces the client
				// one.
				String err = "";
				// 请求异常
				if (clientException != null) {
					// 本地异常如网络异常等
					clientException.printStackTrace();
					err = clientException.toString();
				}
				if (serviceException != null) {
					// 服务异常
					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
					err = serviceException.toString();
				}
				Log.e(TAG, "onFailure: "+err, clientException);
				// The album keeps its upload flag false, so this photo stays out of the post.
				MessageBox.show("上传失败");
			}
		});
	}
	
	/**
	 * Credentials come from the STS server through OSSAuthCredentialsProvider. Connection and
	 * socket timeouts are 15 s each, with up to 5 concurrent requests and 2 retries after a
	 * failure.
	 */
	public void initOSS() {
		String stsServer = Const.stsServer;
		OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15*1000); // 连接超时
		conf.setSocketTimeout(15*1000); // socket超时
		conf.setMaxConcurrentRequest(5); // 最大并发请求数
		conf.setMaxErrorRetry(2); // 失败后最大重试次数
		mOss = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
	}
	
	/**
	 * Builds a weather query keyed by the name passed in; bindRegion passes the district.
	 */
	private void getJisuWeather(String city) {
		PageData pageData = new PageData();
		pageData.put("city", city);
	}
	
	/**
	 * Background location stays in needPermissions but is filtered out by findDeniedPermissions
	 * while needCheckBackLocation is false.
	 */
	private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
	//需要进行检测的权限数组
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			BACK_LOCATION_PERMISSION
	};
	
	private boolean needCheckBackLocation = false;
	
	/**
	 * 请求权限
	 */
	private void startRequestPermission() {
		// Request code 321 is the one onRequestPermissionsResult answers by checking the first
		// result.
		ActivityCompat.requestPermissions(PublishContentV2Activity_old.this, permissions, 321);
	}
	
	public static int REQUEST_CODE_LOCATION = 1;
	/**
	 * Checked by lacksPermission and requested by initPermissions; onActivityResult rechecks only
	 * the first entry, coarse location.
	 */
	private String[] permissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
	};
	
	/**
	 * 弹出提示用户去应用设置界面设置权限
	 */
	private void showDialogTipUserGoToAppSettting() {
		// The dialog cannot be cancelled by back or outside taps: one button opens the app
		// settings, the other closes the screen.
		dialog = new AlertDialog.Builder(this)
				.setTitle("存储权限不可用")
				.setMessage("请在-应用设置-权限-中，允许支付宝使用存储权限来保存用户数据")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到应用设置界面
						goToAppSetting();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}
	
	/**
	 * 跳转到当前应用的设置界面
	 */
	private void goToAppSetting() {
		// Opens this app's details page with request code 123, which onActivityResult handles by
		// rechecking coarse location.
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 123);
	}
	
	/**
	 * location must be "lng,lat", for example "121.47,31.23". On code 200 the result is stored
	 * before it is bound, so showContentAdd sees the same object that was displayed.
	 */
	public void amapRegeo(String location) {
		PageData pageData = new PageData();
		pageData.put("location", location);
		ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack() {
			@Override
			public void onSuccess(boolean isSuccess, Response res) {
				super.onSuccess(isSuccess, res);
				if(res!=null) {
					if(200==res.getCode()) {
						RegeoInfo regeoInfo = (RegeoInfo) res.getDataVO(RegeoInfo.class);
						mRegeoInfo = regeoInfo;
						bindRegion(regeoInfo);
					}
				}
			}
		});
	}
	
	/**
	 * Needs a non-null result whose infocode equals "10000" and a non-null regeocode. The district
	 * from the address component replaces the one from the device fix, and the province shown is
	 * the one from the device fix.
	 */
	private void bindRegion(RegeoInfo regeoInfo) {
		if(regeoInfo!=null) {
			if("10000".equals(regeoInfo.getInfocode())) {
				Regeocode regeocode = regeoInfo.getRegeocode();
				if(regeocode!=null) {
					String formatted_address = regeocode.getFormatted_address();
					mHolder.setText(R.id.tv_location, formatted_address);
					AddressComponent addressComponent = regeocode.getAddressComponent();
					if(addressComponent!=null) {
						district = addressComponent.getDistrict();
						citycode = addressComponent.getCitycode();
						adcode = addressComponent.getAdcode();
						towncode = addressComponent.getTowncode();
						township = addressComponent.getTownship();
						// Builds a weather query for the district just read.
						getJisuWeather(district);
						mHolder.setText(R.id.tv_province, province);
						mHolder.setText(R.id.tv_district, district);
					}
					mHolder.setText(R.id.tv_location, formatted_address);
				}
			}
		}
	}
	
	/**
	 * Prints every tag of every metadata directory to standard output and any directory errors to
	 * standard error; read failures only print a stack trace.
	 */
	private void readImgLocation(String path) {
		// 通过 ImageMetadataReader的静态方法读取图片
		File file = new File(path);
		Metadata metadata = null;
		try {
			metadata = ImageMetadataReader.readMetadata(file);
			
			// 遍历读取出的每条数据并打印
			for (Directory directory : metadata.getDirectories()) {
				for (Tag tag : directory.getTags()) {
					System.out.format("[%s] - %s = %s\n",
							directory.getName(), tag.getTagName(), tag.getDescription());
				}
				
				// 打印可能的错误
				if (directory.hasErrors()) {
					for (String error : directory.getErrors()) {
						System.err.format("ERROR: %s", error);
					}
				}
			}
		} catch (ImageProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls the method by reflection and returns false when it is missing or the call fails.
	 */
	private boolean shouldShowMyRequestPermissionRationale(String permission) {
		try {
			Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
			return (boolean)method.invoke(this, permission);
		} catch (Throwable e) {
		} return false;
	}
	
	/**
	 * Returns -1 on any reflection failure, which is PackageManager.PERMISSION_DENIED, so the
	 * permission then counts as not granted.
	 */
	private int checkMySelfPermission(String permission) {
		try {
			Method method = getClass().getMethod("checkSelfPermission", String.class);
			return (int)method.invoke(this, permission);
		} catch (Throwable e) {
		} return -1;
	}
	
	/**
	 * 检测还没有允许的权限，并以字符串数组的形式返回
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		try {
			List<String> needRequestPermissionList = new ArrayList<>();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				for (String perm : permissions) {
					// Background location is kept only when needCheckBackLocation is true.
					if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED || shouldShowMyRequestPermissionRationale(perm)) {
						//添加还未授予的权限
						if (needCheckBackLocation
								|| !BACK_LOCATION_PERMISSION.equals(perm)) {
							needRequestPermissionList.add(perm);
						}
					}
				}
			} return needRequestPermissionList;
		} catch (Throwable e) {
			e.printStackTrace();
		} return null;
	}
	
	/**
	 * 检查权限
	 */
	private void checkPermissions(String... permissions) {
		try {
			// Below API 23 or target 23 the check returns without requesting anything.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
					getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
				return;
			} List<String> needRequestPermissionList = findDeniedPermissions(permissions);
			// A null or empty list means nothing needs requesting.
			if (null == needRequestPermissionList
					|| needRequestPermissionList.size() <= 0) {
				return;
			}
			try {
				// These are requested with code 0, which no result handler here reacts to.
				Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
				method.invoke(this, needRequestPermissionList.toArray(
						new String[needRequestPermissionList.size()]), 0);
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void onLocationChanged() {
		// Reverse-geocodes the current fields in "lng,lat" order, then builds the monitor-site
		// query; lat and lng must already be set.
		amapRegeo(String.format("%s,%s", lng, lat));
		getMonitorSiteList(lat, lng);
	}
	
	/**
	 * Requests any missing permission with OPEN_SET_REQUEST_CODE, whose result starts location;
	 * when all are granted, location starts right away.
	 */
	private void initPermissions() {
		if (lacksPermission(permissions)) {
			ActivityCompat.requestPermissions(this,
					permissions, OPEN_SET_REQUEST_CODE);
		} else {
			try {
				initLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true at the first permission that is not granted; an empty array returns false.
	 */
	public boolean lacksPermission(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this,
					permission) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One-shot, high-accuracy fix with address data, reported back to this activity; exceptions go
	 * to the callers, which print them.
	 */
	private void initLocation() throws Exception {
		//初始化定位
		mlocationClient = new AMapLocationClient(this);
		mLocationOption = new AMapLocationClientOption();
		//设置定位回调监听
		mlocationClient.setLocationListener(this);
		//设置为高精度定位模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位参数
		//只是为了获取当前位置，所以设置为单次定位
		mLocationOption.setOnceLocation(true);
		//需要返回地址信息
		mLocationOption.setNeedAddress(true);
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();
	}
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				//可在其中解析aMapLocation获取相应内容。
				aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				aMapLocation.getLatitude();//获取纬度
				aMapLocation.getLongitude();//获取经度
				aMapLocation.getAccuracy();//获取精度信息
				aMapLocation.getProvince();//省信息
				aMapLocation.getCity();//城市
				aMapLocation.getCityCode();
				aMapLocation.getDistrict();//城区信息
				aMapLocation.getAddress();//地址
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(aMapLocation.getTime());
				df.format(date);//定位时间
				aMapLocation.getAddress();
				aMapLocation.getCountry();
				aMapLocation.getProvince();
				aMapLocation.getCity();
				aMapLocation.getDistrict();
				aMapLocation.getStreet();
				aMapLocation.getStreetNum();
				aMapLocation.getCityCode();
				aMapLocation.getAdCode();
				aMapLocation.getAoiName();
				province = aMapLocation.getProvince();
				city = aMapLocation.getCity();
				district = aMapLocation.getDistrict();
				// Province, city, district and street are concatenated with no separator, so "A",
				// "B", "C", "D" gives "ABCD"; a null part prints as "null".
				address = String.format("%s%s%s%s", aMapLocation.getProvince(), aMapLocation.getCity(),
						aMapLocation.getDistrict(), aMapLocation.getStreet());
				mHolder.setText(R.id.tv_location, address);
				//定位成功，返回纬度和经度
				lat = aMapLocation.getLatitude();
				lng = aMapLocation.getLongitude();
				onLocationChanged();
			} else {
				//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError","location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
			}
		}
	}
	
	/**
	 * Each shot is renamed, turned into one Album under "collection/", uploaded and appended to
	 * the grid. If the returned file does not exist, nothing is added.
	 */
	public void onCamera(View view) {
		ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
			@Override
			public void onPickImage(Uri imageUri) {
				List<Album> albumList = new ArrayList<>();
				
				String pathYuantu = imageUri.getPath();
				File file = new File(pathYuantu);
				if(file.exists()) {
					// The "pickImageResult" part of the path is replaced by a 14-digit
					// yyyyMMddHHmmss timestamp; a path without that text stays as it is.
					String path = pathYuantu.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
					file.renameTo(new File(path));
					
					Album album = new Album();
					String fileName = path.substring(path.lastIndexOf("/")+1);
					String fileSuffix = path.substring(path.lastIndexOf("."));
					String relativePath = "collection/"+CommFun.getOrderNo()+fileSuffix;
					album.setFileName(fileName);
					album.setFileSuffix(fileSuffix);
					album.setPath(path);
					album.setRelativePath(relativePath);
					Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
					albumList.add(album);
					uploadImg(album);
					bindContentList(albumList);
				}
			}
			
			@Override
			public void onCropImage(Uri imageUri) {
			
			}
			
			@Override
			public void onPermissionDenied(String[] requestPermissions, String message) {
				MessageBox.show(message);
			}
			
			@Override
			public void cropConfig(ActivityBuilder builder) {
				// Crop settings: oval shape, square 1:1 aspect, 400x400 output, multi-touch on and
				// guidelines shown while touching.
				builder
						.setMultiTouchEnabled(true)
						.setGuidelines(CropImageView.Guidelines.ON_TOUCH)
						.setCropShape(CropImageView.CropShape.OVAL)
						.setRequestedSize(400, 400)
						.setFixAspectRatio(true)
						.setAspectRatio(1, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker gets every result first, so its own request codes are handled before the
		// check below.
		ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
		
		// 123 is the return from the app settings page; only coarse location is rechecked, and the
		// tip dialog is shown again while it is still denied.
		if (requestCode == 123) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
					// 还是没有权限
					showDialogTipUserGoToAppSettting();
				} else {
					// 有权限了
					if(dialog!=null) {
						if(dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, "onRequestPermissionsResult: ");
		// The picker gets every permission result first, whatever the request code.
		ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		
		// The result arrays may be empty when the request code is 321, as in a cancelled request.
		if (requestCode == 321) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					// 没有权限
					// 首先判断用户是否选中了不再提醒
					boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
					if (!shouldShowRequestPermissionRationale) {
						// 直接弹窗，让用户去设置中勾选权限
						showDialogTipUserGoToAppSettting();
					} else {
						// 用户拒绝了请求
						finish();
					}
				} else {
					Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Only the answer to initPermissions' location request starts locating. A failure inside
		// is only logged.
		if (requestCode == OPEN_SET_REQUEST_CODE) {
			try {
				initLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
