/*
 * Runs the launch screen that must be passed before HomeActivity opens. On first run it shows a
 * consent panel with linked policy texts. Once that is accepted, or at once on later runs (a
 * shared-preferences flag decides which), it initialises the ad SDK, asks for permissions on
 * Android 6.0+ and shows a splash ad. Two flags, one for the ad and one for the bundled data copy,
 * must both be set before StartGame opens the home screen. A delayed handler message ends the ad
 * step if the ad never reports showing, and the data copy runs in an AsyncTask that places
 * main.obb under the external obb directory.
 */
package com.valmetor.princess.cake;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetor.peiqi.yizhi.baobaopintu.HomeActivity;
import com.valmetor.princess.cake.ad.AdManager;
import com.valmetor.princess.cake.ad.provider.AdConfig;
import com.valmetor.princess.cake.ad.util.WeakHandler;
import com.calvovik.ertongpintu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements WeakHandler.IHandler{
	private static boolean debug = AdManager.debug;
	private RelativeLayout m_adParent = null;
	/**
	 * Set once the home screen has been started, so that a second StartGame cannot open it again.
	 */
	private boolean started = false;
	/**
	 * Set by OnAdShow; once true, the timeout message is ignored and only the ad's own dismiss or
	 * fail callback ends the ad step.
	 */
	private boolean m_adshow = false;
	/**
	 * Starts as true, so doExtractTask does nothing unless something clears this flag first.
	 */
	private boolean extract_done = true;
	/**
	 * Becomes true when the ad step ends by dismiss, failure, timeout or no ad at all.
	 */
	private boolean adshow_done = false;
	private ExtractTask extract_task = null;
	/**
	 * Receives the splash timeout message (what == 1) in handleMsg.
	 */
	private final WeakHandler mHandler = new WeakHandler(this);

	/**
	 * Runs extractObb off the main thread and passes its boolean result to extractDone back on the
	 * main thread.
	 */
	public class ExtractTask extends AsyncTask<Context, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(Context... params) {
			Log.i("AdInstanceImpl", "ExtractTask begin");
			return extractObb(params[0]);
		}
		@Override
        protected void onPostExecute(Boolean result) { 
			Log.i("AdInstanceImpl", "ExtractTask onPostExecute");
			extractDone(result);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout contentView = new FrameLayout(this);
		Log.d("cake", "MainActivity onCreate");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
		rlp.gravity = Gravity.CENTER;
		// The layout is looked up by name at run time. It is sized to the full screen in pixels
		// and added first, so m_adParent, added after it, draws on top and the splash ad covers
		// the consent panel.
		ViewGroup container = (ViewGroup) getLayoutInflater().inflate(getResources().getIdentifier("activity_main", "layout", getPackageName()), null);
		contentView.addView(container, 0, rlp);
		contentView.setBackgroundColor(Color.WHITE);
		m_adParent = new RelativeLayout(this);
		contentView.addView(m_adParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(contentView);
		TextView titleView = findViewById(R.id.title);
		titleView.setText("欢迎您使用" + getTitle());
		showPrivacyDialog();
	}

	private void showPrivacyInfo(){
        TextView privancy = findViewById(R.id.privancy);
        SpannableString spanStr = new SpannableString("我们依据最新的监管要求更新了本应用的《隐私政策》和《用户协议》，请确认您进入应用前已阅读并同意其中的内容。");
        // Offsets 18–24 and 25–31 (end exclusive) cover the two bracketed titles in the text
        // above, so each title becomes a link to its own policy address.
        spanStr.setSpan(new URLSpan(AdConfig.GetPrivancy()), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new URLSpan(AdConfig.GetUserLicence()), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privancy.setText(spanStr);
        // Without LinkMovementMethod the URLSpans are drawn but taps on them do nothing.
        privancy.setMovementMethod(LinkMovementMethod.getInstance());

        TextView permission = findViewById(R.id.permission_txt);
        permission.setText(Html.fromHtml("需要您授权以下权限来保证正常使用：<br><strong><b>存储空间</b></strong>权限，方便保存游戏的资源配置；部分手机会需要获取<strong><b>设备信息</b></strong>权限，用于为您推荐合适的内容."));

        Button ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting goes on with the permission request enabled, the same as the path
                // taken when consent was already given.
                ContinueGame(true);
            }
        });

        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showPrivacyDialog() {
        // The preferences file is named after the package. A missing "show_privacy" key defaults
        // to true, so a fresh install shows the panel.
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean needShow = sp.getBoolean("show_privacy", true);
        if (!needShow) {
            // Consent was given earlier: the panel is hidden, the loading view is shown, and
            // start-up continues with no user input.
            findViewById(R.id.permission).setVisibility(View.INVISIBLE);
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            ContinueGame(true);
            return;
        }
        showPrivacyInfo();
    }

	private void ContinueGame(boolean request_permission){
	    AdManager.InitTTSdk(this);
	    SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // commit() writes at once, so the panel stays hidden on the next launch even if the
        // process ends right after this.
        sp.edit().putBoolean("show_privacy", false).commit();
		// On 6.0+ this returns early. The extract and ad steps then run from
		// checkAndRequestPermission or from onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request_permission) {
			checkAndRequestPermission();
			return;
		}
		doExtractTask();
		boolean ad_open = AdManager.ShowSplashAd(this, m_adParent, m_callback);
		if(!ad_open){
			onShowAdDone();
		}else{
			// The timeout is 6 s on this path, 8 s in checkAndRequestPermission and 5 s after a
			// permission result. If the ad has not shown by then, handleMsg ends the ad step.
			mHandler.sendEmptyMessageDelayed(1, 6000);
			if(debug){
				Toast.makeText(this, "ShowSplashAd", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * android 6.0 以上需要动态申请权限
	 */
	@TargetApi(23)
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		// With nothing left to request, no system dialog appears and onRequestPermissionsResult is
		// never called, so the start-up steps must run here.
		if (lackedPermission.size() == 0) {
			// 权限都申请了
			doExtractTask();
			boolean ad_open = AdManager.ShowSplashAd(this, m_adParent, m_callback);
			if (ad_open) {
				mHandler.sendEmptyMessageDelayed(1, 8000);
			} else {
				onShowAdDone();
			}

			if(debug){
				Toast.makeText(this, "ShowSplashAd", Toast.LENGTH_LONG).show();
			}
		} else {
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// The request code 1024 is not checked in onRequestPermissionsResult.
			requestPermissions(requestPermissions, 1024);
		}
	}

	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// Returns false on the first denied entry. An empty array returns true.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Start-up goes on whatever the grant results are. A denied permission does not stop the
		// ad or the home screen.
		doExtractTask();
		boolean ad_open = AdManager.ShowSplashAd(this, m_adParent, m_callback);
		if(ad_open){
			mHandler.sendEmptyMessageDelayed(1, 5000);
		}else{
			onShowAdDone();
		}
		if(debug){
			Toast.makeText(this, "ShowSplashAd", Toast.LENGTH_LONG).show();
		}
	}

	private void DoStartGame(){
		if(debug){
			Toast.makeText(this, "DoStartGame", Toast.LENGTH_LONG).show();
		}
		// Both the ad path and the extract path can call StartGame, so this guard stops two
		// HomeActivity launches. finish() removes the launch screen from the back stack.
		if(!started){
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			started = true;
		}
	}

	private void onShowAdDone(){
		adshow_done = true;
		StartGame();
	}

	private void StartGame(){
		// Only the second of the two completions gets past this check. For example, if the ad is
		// dismissed before the copy ends, the copy's extractDone starts the game.
		if(extract_done && adshow_done){
			new Handler().postDelayed(new Runnable(){
		        public void run() {
		        	DoStartGame();
		        } 
		    }, 500);
		}
	}

	AdManager.AdCallback m_callback = new AdManager.AdCallback(){
		@Override
		public void onAdShow(){
			Log.d("cake", "MainActivity onAdShow");
			OnAdShow();

		}
		
		@Override
		public void onAdFailed() {
			Log.d("cake", "MainActivity onAdFailed");
			onShowAdDone();
		}
		
		@Override
		public void onAdClicked() {
			Log.d("cake", "MainActivity onAdClicked");
		}
		
		@Override
		public void onAdDismissed() {
			Log.d("cake", "MainActivity onAdDismissed");
			onShowAdDone();
		}
	};

	private void OnAdShow(){
		if(debug){
			Toast.makeText(this, "OnAdShow", Toast.LENGTH_LONG).show();
		}
		// Clears the pending timeout, so a slow-loading ad that then shows is not cut off by it.
		mHandler.removeCallbacksAndMessages(null);
		m_adshow = true;
	}

	@Override
	public void handleMsg(Message msg) {
		if(msg.what == 1 && !m_adshow){
			onShowAdDone();
			if(debug){
				Toast.makeText(this, "splash delay", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	private void doExtractTask(){
		// Runs the copy at most once, even though every start-up path calls this.
		if(extract_task == null && !extract_done){
			extract_task = new ExtractTask();
        	extract_task.execute(this);
		}
	}

	private void extractDone(boolean result){
		if(result){
			extract_done = true;
			StartGame();
		}else{
			// A failed copy closes the screen without starting the game.
			Toast.makeText(this, "存储空间不够", 3).show();
			finish();
		}
	}

	// Copies the bundled main.obb asset into the package's obb directory on external storage
	private static boolean extractObb(Context context)
	{
		String packageName = context.getPackageName();
        InputStream assetStream = null;
		try {
			// A missing asset returns true, so the game still starts when there is no bundled data
			// to copy.
			assetStream = context.getAssets().open("main.obb");
			if (assetStream == null) {
				Log.i("lifashi", "open main.obb failed");
				return true;
			}
		} catch(Exception ex) {
			Log.i("lifashi", "open main.obb failed");
			return true;
		}
		boolean renamed=false;
		FileOutputStream obbWriter = null;
		File obb_dst = null;
		try {
			File obb_dir = context.getObbDir();			 
			if (obb_dir != null) {
				Log.i("lifashi", "obbdir dir not exists: " + obb_dir.getPath());
			}
			
			// The destination name holds the version code, for example main.12.<package>.obb for
			// versionCode 12, so a new version makes a new file.
			int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			File path = Environment.getExternalStorageDirectory();
			StringBuilder dir = new StringBuilder();
			dir.append(path.toString());
			dir.append("/Android/obb/");
			dir.append(packageName);
			obb_dir = new File(dir.toString());
			if (!obb_dir.exists()) {
				Log.i("lifashi", "dir not exists: " + dir.toString());
				obb_dir.mkdirs(); 
				obb_dir = new File(dir.toString());
				if (!obb_dir.exists()) {
					Log.i("lifashi", "dir create failed: " + dir.toString());
				}
			}
			StringBuilder obb_name = new StringBuilder();
			obb_name.append("main.");
			obb_name.append(versionCode);
			obb_name.append(".");
			obb_name.append(packageName);
			obb_name.append(".obb");
			obb_dst = new File(obb_dir, obb_name.toString());
			// A file already under the current name is taken as a finished copy from an earlier
			// launch.
			if (obb_dst.exists()) {
				Log.i("lifashi", "obb_dst exists");
				return true;
			}
			Log.i("lifashi", "obb_dst not exists: " + obb_dst.getPath());
			// available() serves as the asset's full size. It is only compared with the sizes of
			// files already present.
			int dst_length = assetStream.available();
			File[] files = obb_dir.listFiles();
			if (files != null && files.length>0) {
				Log.i("lifashi", "obb_dst not exists should rename");
				// The first file of the same size is renamed to the new name instead of copied
				// again. Every other file in the directory is deleted. The renamed file no longer
				// exists at its old path, so it survives the delete.
				for (int i = 0; i < files.length; i++) {
					if (!renamed && files[i].length() == dst_length) {
						renamed = files[i].renameTo(obb_dst);
						Log.i("lifashi", "obb_dst rename done: " + renamed);
					}
					if (files[i].exists()) {
						files[i].delete();
					}
				}
			}
			if (renamed) {
				return true;
			}
			
			obbWriter = new FileOutputStream(obb_dst);
			Log.i("lifashi", "obb_dst: " + obb_dst);
			byte[] buf = new byte[4096];
			int len=0;
			// Copies in 4 KB chunks until read returns -1 at the end of the asset.
			while((len=assetStream.read(buf)) > 0) {
				  obbWriter.write(buf,0,len);
			}
			try {
				obbWriter.close();
			} catch(IOException ex) {
				// a failed close still counts as a finished copy
			} catch(Exception ex) {
				Log.i("lifashi", "obb_dst unused4: " + ex.getMessage());
			}
			return true;
        } catch(Exception ex) {
			Log.i("lifashi", "obb_dst unused4: " + ex.getMessage());
			// A copy cut short is removed, or the next start would take it for a finished one.
			if (obbWriter != null) {
				obb_dst.delete();
			}
			// A rename that worked before the failure still leaves a usable file, so its result is
			// returned.
			return renamed;
		} finally {
			try {
				// Closing again after the close in the try block is harmless, and it also covers
				// the early returns and the exception path.
				assetStream.close();
				if (obbWriter != null) {
					obbWriter.close();
				}
			} catch(IOException ex) {
			}
		}
	}
}
