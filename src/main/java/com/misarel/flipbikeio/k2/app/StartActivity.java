package com.misarel.flipbikeio.k2.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.game.plugin.protocol;
import com.misarel.flipbikeio.UnityPlayerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import utils.gamebox.req.ProtocolBase;

/**
 * Splash screen: on first launch it unpacks the bundled zip assets and then opens
 * UnityPlayerActivity. Later launches go straight there once the stored flag is set.
 */
public class StartActivity extends Activity {

	private ProgressDialog progressDialog;
	
	private String fileName = "ccdata";
	private String key = "state";
	private String noticeTitle = "游戏提示";
	private String noticeMsg = "第一次进入需要解压数据，请稍后...";
	private boolean once = false;
	private boolean failed = false;
	private String da = "$$Da";
	private String sd = "$$Sd";
	private String pack = "$$pack";
	private String assetsData = "data.cfbe";
	private String assetsObb = "obb.cfbe";
	
	Handler mHandler = new Handler() {
		/**
		 * Receives the notice that extraction has finished
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SharedPreferences sp = getSharedPreferences(fileName, MODE_PRIVATE);
			Editor editor = sp.edit();
			// The flag is written only after the worker thread returns, and only when no archive
			// failed to extract. A launch killed during extraction, or one that failed, therefore
			// extracts again next time, and entries already on disk are skipped.
			editor.putBoolean(key, !failed);
			editor.commit();
			startWelcome();
		}
	};

	private void startWelcome(){
		Intent it = new Intent(StartActivity.this, UnityPlayerActivity.class);
		startActivity(it);
		finish();
	}

	/** 
	 * Method called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		protocol.r(this);
		super.onCreate(savedInstanceState);
		try {
			String[] files = this.getAssets().list("");
			List<String> allfiles = Arrays.asList(files);
			// Extraction is skipped only when both archives are absent. If listing the assets
			// throws, the flow continues to the flag check.
			if(!allfiles.contains(assetsData) && !allfiles.contains(assetsObb)) {
				startWelcome();
				return;
			}
		}catch(IOException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = getSharedPreferences(fileName, MODE_PRIVATE);
		once = sp.getBoolean(key, false);
		if(once) { //As the second access, jump directly to the main screen
			startWelcome();
		} else { //First Time 
			progressDialog = new ProgressDialog(this);
			// A ProgressDialog is created with no style set here, so these progress values are not
			// shown as a bar.
			progressDialog.setProgress(0);
			progressDialog.setProgress(1);	
			progressDialog.setTitle(noticeTitle);
			progressDialog.setMessage(noticeMsg);
			progressDialog.setCancelable(false);
			progressDialog.show();

			Thread thread = new Thread(){
				public void run(){
					super.run();
					ccplaydata();
					Message msg = new Message();
					mHandler.sendMessage(msg); //Using Handler Interactive Between Threads
				};
			}; thread.start();
		}
	}

	public String getPath(String path) {
		// Example: "$$Da/$$pack/" becomes "/data/data/" followed by the package name and "/".
		String str  = path.replace(da, "/data/data");
		str  = str.replace(sd, Environment.getExternalStorageDirectory().toString());
		str  = str.replace(pack, getPackageName());
		return str;
	}

	private void ccplaydata() {
		copyfile(da+"/"+pack+"/", assetsData);
		copyfile(sd+"/", assetsObb);
	}

	/**
	 * Extract the given zip file from the assets directory into the specified directory
	 */
	private void copyfile(String desdir, String fileName) {
		AssetManager assetManager = this.getAssets();
		String out = getPath(desdir);
		File outDir = new File(out);
		if(!outDir.exists()){
			outDir.mkdirs();
		}
		try {
			InputStream inputStream = assetManager.open(fileName);
			ZipInputStream inZip = new ZipInputStream(inputStream);

			ZipEntry zipEntry;
			String szName = "";

			try{
				while ( (zipEntry = inZip.getNextEntry()) != null ) {
					szName = zipEntry.getName();

					// Entry names are appended directly, which relies on every caller passing a
					// directory that ends in "/".
					File target = new File(out + szName);
					if (!target.exists()){
						if(zipEntry.isDirectory()){
							target.mkdirs();
							continue;
						}
					} else {
						//Existence, no copy required
						continue;
					}

					OutputStream outputStream = null;
					FileOutputStream fileOutputStream = null;
					// An entry is written under a ".part" name and takes its own once whole, so an
					// entry cut short is not mistaken for one already on disk.
					File part = new File(out + szName + ".part");

					try{
						byte[] buffer = new byte[2048];
						int length = 0;
						// The parent is created here as well because a file entry may appear
						// before, or without, its directory entry.
						File dir = new File(target.getParent());
						if(!dir.exists()){
							dir.mkdirs();
						}
						fileOutputStream = new FileOutputStream(part);
						outputStream = new BufferedOutputStream( fileOutputStream, 2048 );

						// read returns -1 at the end of the current entry, not the whole archive.
						while( ( length = inZip.read( buffer, 0, buffer.length ) ) != -1 ){
							outputStream.write( buffer, 0, length );
						}

						outputStream.flush();
					}
					finally{
						if (outputStream != null) outputStream.close();
					}
					part.renameTo(target);
				}
			}
			catch(Exception e){
				// Any exception ends this archive. ccplaydata still goes on to the next archive,
				// and the flag is left unset, so the next launch extracts again.
				failed = true;
				e.printStackTrace();
			}
			finally{
				//Close Compressed File after all decompressed files
				inZip.close();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//Remember to turn off dialog
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onStart() {
		ProtocolBase.postRequest(this);
		super.onStart();
	}
}
