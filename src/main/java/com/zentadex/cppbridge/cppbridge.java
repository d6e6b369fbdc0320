/*
 * Connects a native game to Android services: platform selection, billing, stored purchases,
 * dialogs, exit and file helpers. The constructor stores itself in the static bridge field and
 * reads the platform name from an asset, and the static entry points act on that instance. Native
 * code calls a setAppInfo variant, which stores per-index pay arrays and runs initPay. It then
 * calls checkPay with an index, which either reports a stored purchase or posts a Handler message.
 * That message leads, possibly through a confirm dialog, to dialog(), whose outcome reaches
 * payOver.
 */
package com.zentadex.cppbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class cppbridge {

	public Context context;	
	public String BUY_RECORD_PATH="/mnt/sdcard/SAVE/demo.txt";
	
	/**
	 * Index into platNames and the platForm constants, set once by initPlatForm; it stays 0 when
	 * no name matches.
	 */
	public byte plat = 0;
	public static final class platForm {
		public static final byte ps = 0;
		public static final byte psyd = 1;
		public static final byte sxyd = 2;
		public static final byte psdx = 3;
		public static final byte sxdx = 4;
		public static final byte psmm = 5;
		public static final byte sxmm = 6;
		public static final byte sxwp = 7;
		public static final byte sxlt = 8;
		public static final byte sxzz = 9;
	}
	private final String TAG = "paySDK";
	private String[] platNames = {"PS", "PSYD", "SXYD", "PSDX", "SXDX","PSMM","SXMM","SXWP","SXLT","SXZZ"};
	private String url = "";
	private String cpId = "";
	private String cpCode = "";
	private String companyName = "";
	private String telephone = "";
	private String appName = "";
	private String appId = "YOUR_APP_ID";
	private String appSecret = "YOUR_APP_SECRET";
	/**
	 * payCode, payCustomCode, payInfo, save and repeat are parallel arrays, all indexed by the
	 * same pay index passed to checkPay.
	 */
	public String[] payCode = null;
	public String[] payCustomCode = null;
	private String[] payName = null;
	private int[] payPrice = null;
	public String[] payInfo = null;
	public boolean[] save = null;
	private boolean[] repeat = null;
	public int sendcount;
	public String desNumber;
	
	private long time = 0;

	/**
	 * Pay index of the purchase in progress, set by checkPay and read by the handler, savePay and
	 * payOver.
	 */
	int curpay_check;
	/**
	 * Optional stage suffix for pay index 0; -1 means no stage, and payOver resets it to -1 after
	 * each purchase.
	 */
	public int curPayStage;
	private final Timer timer = new Timer();        
    private TimerTask task;     
    /**
     * Most recently constructed instance; static methods such as print and checkPay fail with a
     * null pointer before one exists.
     */
    public static cppbridge bridge = null;
	Format format = new SimpleDateFormat("yyyyMMddHHmmss"); 
	
	public static SMSListener smsListener = null;
	public static boolean netstate = true;
	
	public cppbridge(Context con) {
		context = con;
		// Must be set before initPlatForm so later static calls have an instance to use.
		cppbridge.bridge = this;
		initPlatForm();
		getPlat();
	}
	
	public int getPlat() {
		Log.w(TAG, "curPlat: " + platNames[plat]);
		return plat;
	}

	public static void setListener(SMSListener listener) {
		smsListener = listener;
	}
	
	public static void setNetState(boolean net) {
		netstate = net;
	}
	
	public void setUMUpdate(String appkey) {
		
    }
    
	public void setUMMessage() {
		
	}
	
	public void setAppInfoSXYD(long time, String[] payCode,
			boolean[] save, boolean[] repeat) {
		this.payCode = payCode;
		this.save = save;
		this.repeat = repeat;
		this.time = time;
		initPay();
	}
	
	public void setAppInfoSXMM(String appId, String appSecret, long time, String[] payCode,
			boolean[] save, boolean[] repeat) {
		this.appId = appId;
		this.appSecret = appSecret;
		this.payCode = payCode;
		this.save = save;
		this.repeat = repeat;
		this.time = time;
		initPay();
	}
	
	public void setPayInfo(String[] payInfo) {
		this.payInfo = payInfo;
	}
	
	public void setAppInfoSXLT(long time, String[] payCode,
			boolean[] save, boolean[] repeat) {
		print("set app info sxlt");
		this.payCode = payCode;
		this.save = save;
		this.repeat = repeat;
		this.time = time;
		initPay();
	}
	
	public void setAppInfoSXWP(long time, String[] payInfo,String[] payCode, 
			boolean[] save, boolean[] repeat) {
		this.payInfo = payInfo;
		this.payCode = payCode;
		this.save = save;
		this.repeat = repeat;
		this.time = time;
		initPay();
	}
	
	public void setAppInfoSXZZ(long time, String desNumber, int sendcount, String[] payCode,String[] payCustomCode,
			boolean[] save, boolean[] repeat) {
		this.desNumber = desNumber;
		this.sendcount = sendcount;
		this.payCode = payCode;
		this.payCustomCode = payCustomCode;
		print(save == null ? "save = null":"save !=null");
		this.save = save;
		this.repeat = repeat;
		this.time = time;
		initPay();
	}

	public void setAppInfo(String cpId, String appId, String appSecret, String url,
			long time, String[] payInfo, String[] payCode, boolean[] save, boolean[] repeat)
	{
		this.cpId = cpId;
		this.appId = appId;
		this.appSecret = appSecret;
		this.url = url;
		this.payInfo = payInfo;
		this.payCode = payCode;
		this.save = save;
		this.repeat = repeat;
		this.time = time;
		initPay();
	}

	public void initPay()
	{
		
		NetWork net = new NetWork();
		net.init();
		// Only this platform initialises the billing SDK, passing the SDK's music setting on to
		// native code through doMusic.
		if(plat == platForm.sxyd){
			if(!GameInterface.isMusicEnabled())
				doMusic(0);
			else
				doMusic(1);
			GameInterface.initializeApp((Activity) context);			
			if(time > 0)
			{
				task = new TimerTask() {      	
					public void run() {
						Log.w(TAG, "time end");
						cppbridge.checkPay(0);
					}

				};
				// After time milliseconds, checkPay(0) runs every 2 seconds until the handler
				// cancels the timer when a pay index message arrives.
				timer.schedule(task, time, 2 * 1000);
				Log.w(TAG, "start count time:" + time);
			}
		}else if(plat != platForm.sxmm && plat != platForm.sxwp) {
		}
	}
	
	public void savePay() {
		if(save != null) {
			// Only indices flagged in save are persisted. The key is PayInfo plus the index, plus
			// the stage for index 0, so index 0 at stage 2 becomes PayInfo02 and index 3 becomes
			// PayInfo3. checkPay must build the same key.
			if(save[curpay_check] == true) {
				print("save pay result");
				SharedPreferences sp = context.getSharedPreferences("SP", 0);
				SharedPreferences.Editor editor = sp.edit();
				String aaa = "PayInfo" + bridge.curpay_check;
				if((bridge.curPayStage >= 0) && (bridge.curpay_check == 0))
					aaa += bridge.curPayStage;
				print("curpaystage" + bridge.curPayStage);
				print("save" + aaa);
				editor.putBoolean(aaa, true);
				editor.commit();
			}
		}
	}
	
	public native String getValue(String key);
	public native void setValue(String key,String value);
	public native void requestURL();
	private void initPlatForm(){
		
		// the platform name is the <string> value after the "curbanben" key
		String str = getTextByUTF("option.plist");
		int firstIndex = str.indexOf("curbanben");
		String platName = "";
		if(firstIndex != -1){
			// The +7 skips past the text string> that starts the value.
			firstIndex = str.indexOf("string", firstIndex) + 7;
			int endIndex = str.indexOf("</string>", firstIndex);
			
			platName = str.substring(firstIndex, endIndex);
			for(int i = 0; i < platNames.length; i++){
				
				if(platName.equals(platNames[i])){
					
					plat = (byte) i;
					break;
				}
			}	
		}else
			plat = platForm.ps;
		curPayStage = -1;
	}
	
	public static final class Result {
		public static final int kPayUnPre = 0;
		public static final int kPaySus =  1;
		public static final int kPayHas = 2;
		public static final int kPayFaild = 3;
		public static final int kPayCancel = 4;
	}
	
	
	public void payOver(int index, int result) {
		if((result == Result.kPaySus) || (result == Result.kPayHas))
			savePay();
		
		// A listener receives only one result and is then cleared; without a listener, the result
		// goes to the native PayRusult.
		if(smsListener == null)
			PayRusult(index, result);
		else {
			smsListener.smsResult(index, result);
			smsListener = null;
		}
		curPayStage = -1;
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Message 1005 shows payInfo for the current index as a confirm dialog. Confirm posts
			// the pay index as a new message, and cancel reports kPayCancel. Messages 1006 and
			// 1007 show toasts, and any other value is treated as a pay index.
			if(msg.what == 1005)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(bridge.context);
				builder.setMessage(bridge.payInfo[bridge.curpay_check]);
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Log.w(TAG, "pay id:" + bridge.curpay_check);
						dialog.dismiss();
						Message mg = new Message();
						mg.what = bridge.curpay_check;
						bridge.handler.sendMessage(mg);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						bridge.payOver(bridge.curpay_check, Result.kPayCancel);
					}
				});
				builder.create().show();
			}
			else if(msg.what == 1006)
				Toast.makeText(context, "购买成功", 1000).show();
			else if(msg.what == 1007)
				Toast.makeText(context, "购买失败", 1000).show();
			else
			{
			bridge.dialog( msg.what );
			super.handleMessage(msg);
			// Cancelling stops the periodic checkPay started in initPay; a cancelled Timer cannot
			// be scheduled again.
			if(time > 0)
			{
				timer.cancel();
			}		
			}
		}
	};
	public native void PayRusult(int index, int result);

	public static void moreGame()
	{
		if(bridge.plat == platForm.sxyd)
			GameInterface.viewMoreGames(bridge.context);
		else {
			// url is only set through setAppInfo, so the other setters leave it empty.
			Uri uri = Uri.parse(bridge.url);  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			bridge.context.startActivity(it);
		}
		
	}
	
	public static void exitGame()
	{
		if(bridge.plat == platForm.sxyd){
			// On this platform the SDK asks the user to confirm; only a confirmed exit reaches the
			// native gameOver, and cancelling does nothing.
			GameInterface.exit(bridge.context, new GameInterface.GameExitCallback() {				
				@Override
				public void onConfirmExit() {
					cppbridge.bridge.gameOver();	
				}
				
				@Override
				public void onCancelExit() {
					
				}
			});
		}else {
			bridge.gameOver();
		}
	}
	
	public native void gameOver();
	/**
	 * 开关音乐，1为开 0为关
	 */
	public native void doMusic(int type);
	
	protected void dialog(final int i) 
	{

		if(plat == 2){
			// Billing SDK result 1 maps to kPaySus and 2 to kPayFaild; any other code maps to
			// kPayCancel. The repeat flag and pay code for index i are passed to the SDK.
			GameInterface.doBilling(context, true, repeat[i], payCode[i], null,
			new GameInterface.IPayCallback() {
				public void onResult(int resultCode, String arg1, Object arg2) {
					switch(resultCode) {
					case 1:							
						payOver(i, 1);
						break;
					case 2:
						payOver(i , 3);
						break;
					default:
						payOver(i , 4);
						break;
					}
				}
			}
			);
		}
		else if(plat == platForm.psyd){
			// This platform reports success at once without billing.
			payOver(i, Result.kPaySus);
		}else if(plat == platForm.sxzz){
			Intent intent = new Intent(context, BuyActivity.class);
			context.startActivity(intent);
		}
	}
	
	public static void checkPay(int id) {
		bridge.curpay_check = id;
		print(bridge.save == null? "save = null" : "save !=null");
		if(bridge.save != null)
			print(bridge.save[bridge.curpay_check] == true? "save0 save" : "save0 not save");
		print(bridge.save == null? "save = null" : "save !=null");
		// A purchase already stored under the same key built in savePay is reported as kPayHas,
		// and no dialog is shown.
		if(bridge.save != null && bridge.save[bridge.curpay_check] == true) {
	
			SharedPreferences spp = bridge.context.getSharedPreferences("SP", 0);
			String aaa = "PayInfo" + bridge.curpay_check;
			if((bridge.curPayStage >= 0) && (id == 0))
				aaa += bridge.curPayStage;
			print("get" + aaa);
			Boolean ispay = spp.getBoolean(aaa, false);
			print("get result " + ispay);
			if(ispay == true) {
				Log.w(bridge.TAG, "hase payed:" + bridge.curpay_check);
				bridge.payOver(bridge.curpay_check, Result.kPayHas);
				return;
			}
		}
		// A non-empty payInfo entry routes through the confirm dialog first; otherwise the pay
		// index goes straight to the handler and then to dialog().
		if(bridge.payInfo != null && !bridge.payInfo[id].equals(""))
		{
			Message mg = new Message();
			mg.what = 1005;
			bridge.handler.sendMessage(mg);
		}
		else{
		Log.w(bridge.TAG, "pay id:" + bridge.curpay_check);
		Message mg = new Message();
		mg.what = bridge.curpay_check;
		bridge.handler.sendMessage(mg);
		}
	}
	
	public static void setPayStage(int stage) {
		bridge.curPayStage = stage;
		
	}
	
	
	public String getTextByUTF(String fileName)
	{
	    InputStream in = null;
	    String strReturn = "";
	    try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream( baos );
	        int ic;
	        byte[] buffer = new byte[1024];
	        in = context.getAssets().open(fileName);
	        if (in != null) {
	        	// Reads the asset in 1024-byte chunks until read returns 0 or -1, then decodes all
	        	// the bytes as UTF-8.
	        	while((ic = in.read(buffer)) > 0){
		            dos.write(buffer, 0, ic);
	        	}
	        	strReturn = new String(baos.toByteArray(), "UTF-8");
	        	in.close();
	        }
	        dos.close();
	        baos.close();
	    } catch (Exception ex) {
	        Log.e("system", "getTextByUTF Error:" + ex.toString());
	    }
	    System.gc();
	    return strReturn;
	}
	
	//创建文件
    public void createFile(String filePath, String content){
       File file = new File(filePath);
       // An existing file is appended to; otherwise the directory is created first and the file is
       // written fresh.
       if(file.exists()){
    	    create(filePath, content, true);
       }else{
    	    File dirFile = new File("/mnt/sdcard/SAVE/");
    	    dirFile.mkdirs();
    	    create(filePath, content, false);
       }
    }
    //写
    public void create(String filePath, String content, Boolean append){
        FileOutputStream output;
        try {
            output = new FileOutputStream(filePath, append);
            // getBytes uses the platform's default charset, and any write error is only printed to
            // standard output.
            output.write(content.getBytes());
            output.close();
        } catch (Exception e) {
            System.out.print(e.getMessage());
        } 
    }
    
    public static void installApk(String path) {
    	print("start install apk:" + path);
    	Uri uri = Uri.fromFile(new File(path));  
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	// Opening the file with the package archive MIME type hands it to the system installer.
    	intent.setDataAndType(uri, "application/vnd.android.package-archive");
    	bridge.context.startActivity(intent);
    }
    
    public static void print(String str) {
    	Log.w(bridge.TAG, str);
    }
    
    public static void setUM() {
    	
    	String update  = bridge.getValue("ol_checkupdateUM");
    	print("UM update" + update);
    	// A missing value or the text false turns the feature off, and an empty app key is passed
    	// on as null.
    	if(!update.equals("") && !update.equals("false")) {
    		String appkey  = bridge.getValue("ol_appkeyUM");
        	print("UM key" + appkey);
        	if(appkey.equals(""))
        		appkey = null;
        	bridge.setUMUpdate(appkey);
    	}
    	String message  = bridge.getValue("ol_messageUM");
    	print("UM message" + message);
    	if(!message.equals("") && !message.equals("false"))
    		bridge.setUMMessage();  
    }
    
}
