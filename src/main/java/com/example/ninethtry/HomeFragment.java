/*
 * Home tab with four shortcuts: parking search in an installed map app, top-up, the entry/exit
 * parking screen, and a scan deep link. Login state is judged only by a non-empty userphone in the
 * "test" preferences, and the top-up and parking shortcuts send a user without it to Loginf
 * instead. When the map app with package com.autonavi.minimap is absent, a dialog offers to open a
 * download link in the browser. downLoadApk is a separate path that queues the same package
 * through the system DownloadManager.
 */
package com.example.ninethtry;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ninethtry.jinchutingche.Jinchutingche;
import com.example.ninethtry.mine.Loginf;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
	public HomeFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the FragmentManager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.homelayout, container, false);

		daohang = (ImageView) view.findViewById(R.id.daohang);
		chongzhi = (ImageView) view.findViewById(R.id.chongzhi);
		erweima = (ImageView) view.findViewById(R.id.erweima);
		saoyisao = (ImageView) view.findViewById(R.id.saoyisao);
		daohang.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		erweima.setOnClickListener(this);
		saoyisao.setOnClickListener(this);

		notLoggedIn();
		return view;

	}

	/**
	 * Returns true when userphone is absent or empty. It re-reads preferences on every call, so a
	 * login made on another screen is seen on the next click.
	 */
	private boolean notLoggedIn() {
		SharedPreferences sharedPreferences2 = getActivity()
				.getSharedPreferences("test", Context.MODE_PRIVATE);
		String getphoneqr = sharedPreferences2.getString("userphone", "");
		if (getphoneqr != null && !getphoneqr.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	ImageView daohang;
	ImageView chongzhi;
	ImageView erweima;
	ImageView saoyisao;
	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daohang:
			// The deep link asks the map app for points of interest matching the parking-lot
			// keyword around the current location. setPackage pins the intent to that app so that
			// no chooser appears.
			if (isGaodeInstalled(getActivity())) {
				Intent it2 = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("androidamap://arroundpoi?sourceApplication=softname&keywords=停车场&dev=0"));
				it2.setPackage("com.autonavi.minimap");
				startActivity(it2);
			} else {
				downGaoDe();
			}
			break;
		case R.id.chongzhi:
			// Guests go to login rather than to EnterPayshow, which reads the same userphone
			// preference.
			if (notLoggedIn()) {
				Intent intent12 = new Intent();
				intent12.setClass(getActivity(), Loginf.class);
				startActivity(intent12);
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), EnterPayshow.class);
				startActivity(intent1);
			}
			break;
		case R.id.erweima:
			if (notLoggedIn()) {
				Intent intent12 = new Intent();
				intent12.setClass(getActivity(), Loginf.class);
				startActivity(intent12);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Jinchutingche.class);
				startActivity(intent);
			}
			break;
		case R.id.saoyisao:
			// There is no installed-app check here. A missing handler shows up as
			// ActivityNotFoundException, which is caught and reported with a toast.
			Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse("weixin://dl/scan"));
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Reuses exit_dialog_layout, filling its two text lines and wiring its sure and cancel
	 * buttons. Both buttons dismiss the dialog, and tapping outside or pressing back also cancels
	 * it.
	 */
	protected void downGaoDe() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.MyDialogStyle2);
		dialog.setContentView(R.layout.exit_dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		TextView tv1 = (TextView) dialog.findViewById(R.id.dialog1);
		tv1.setText("您未下载高德地图?");
		TextView tv2 = (TextView) dialog.findViewById(R.id.dialog2);
		tv2.setText("下载高德地图？");
		dialog.findViewById(R.id.dialog_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the link with ACTION_VIEW, so a browser or other handler performs
						// the download, not this app.
						Uri uri = Uri
								.parse("http://mapdownload.autonavi.com/mobileapk/Amap_Android_V7.6.5.1033_GuanWang.apk");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void downLoadApk(Context context) {
		Uri uri = Uri
				.parse("http://mapdownload.autonavi.com/mobileapk/Amap_Android_V7.6.5.1033_GuanWang.apk");
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request requestApk = new DownloadManager.Request(uri);
		// 设置允许使用的网络类型，这里只允许wifi
		requestApk.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		// 下载apk存放的路径，后面参数为文件名
		requestApk
				.setDestinationInExternalPublicDir(
						context.getPackageName() + "/myDownLoad",
						"xiaoyuantong.apk");
		requestApk.setVisibleInDownloadsUi(true);
		requestApk.allowScanningByMediaScanner();

		requestApk.setTitle("高德地图更新下载");
		requestApk.setDescription("高德地图更新下载");
		manager.enqueue(requestApk);
	}

	/**
	 * Static, so it needs only a Context. It scans every installed package linearly for
	 * com.autonavi.minimap, and a null list counts as not installed.
	 */
	public static boolean isGaodeInstalled(Context context) {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pinfo = manager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.autonavi.minimap")) {
					return true;
				}
			}
		}
		return false;
	}
}
