/*
 * Connects a Cocos2d-x Lua game to a third-party login and payment SDK. Lua calls the static
 * methods with semicolon-separated strings, which ParseParamString turns into a key table. The
 * methods then run SDK login, payment, role reporting, account switching or exit on the UI thread.
 * Results return to Lua through function ids that scripts register with the set…Callback methods,
 * and loginCallBackForCocos2dx runs each on the GL thread. onCreate stores the activity in static
 * fields, so every static entry point needs the activity to exist first. Each lifecycle callback
 * is also forwarded to the SDK.
 */
package org.cocos2dx.lua.thirdsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.DefaultPayActivity;

public class ThirdActivity extends DefaultPayActivity {
	// sdk的callback id,脚本需要添加回调接口
	private static int loginCallBackId = -1;
	private static int loginOutCallBackId = -1;
	private static int payCallBackId = -1;
	/**
	 * Set by thirdLoginStatistics from the "playerId" entry. on_pay_third passes this value to
	 * pay, so a payment's role id is the one from the most recent login report.
	 */
	private static String playerid;
	private static String app_id = "";
	private static String game_key = "";
	/**
	 * Assigned in onCreate and dereferenced by every static method, so calling them before the
	 * activity is created throws a NullPointerException.
	 */
	static Activity mActivity;
	private static Context mContext ;
	String mPackName;
	/**
	 * Built in onCreate on the main thread. The logout and switch-account notifiers post to it,
	 * and it forwards to the Lua logout callback.
	 */
	private static Handler handler;
	
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int mRequestCode = 1;//权限请求码
    /**
     * Rebuilt on each initPermission call, and holds only the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    AlertDialog mPermissionDialog;
    //需要的权限：读取手机设备信息、sd卡读写。这些在androidManifest.xml里配置了，但android6.0以后需要手动申请
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Fields are set before any SDK call because the notifiers and static methods read
		// mActivity and handler.
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		mPackName = this.getPackageName();
		//创建Handler对象，在handleMessage()方法中对消息进行处理
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //调用登出的回调方法
                if(loginOutCallBackId > 0)
                    loginCallBackForCocos2dx(loginOutCallBackId,"");
            }
        };
        
        //6.0以上进行申请权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            initPermission();
        }else{//6.0以下直接进行初始化
            initQkNotifiers();
            Sdk.getInstance().init(mActivity,"YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
        }
        // Runs at every API level, even when init is still waiting for a permission answer.
        Sdk.getInstance().onCreate(mActivity);

        QuickSDK.getInstance().setIsLandScape(true);
        
        
	}
    
    /**
     * sdk回调函数设置：<br>
     * ①设置初始化监听函数；<br>
     * ②设置登录监听函数；<br>
     * ③设置支付监听函数；<br>
     * ④设置注销监听函数；<br>
     * ⑤设置退出监听函数；<br>
     * ⑥设置登出监听函数，通常为切换账号操作中的登出监听，游戏方可在此将角色登出。<br>
     */
    private void initQkNotifiers() {
        //初始化监听函数
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.e("初始化","初始化成功");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("初始化", "初始化失败");
            }
        });
        //登录监听函数
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String uid = userInfo.getUID();//渠道用户ID
                String token = userInfo.getToken();//渠道session
                // uid and token are joined with ">o<" so Lua can split them. For example, uid
                // "1001" and token "abc" give "1001>o<abc", and a null uid becomes the text
                // "null".
                String param=String.valueOf(uid)+">o<"+token;
                loginCallBackForCocos2dx(loginCallBackId, param);
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("登录", "登录失败");
            }


            @Override
            public void onCancel() {
                Log.e("登录", "取消登录");
            }
        });

        //支付监听函数
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String orderID, String extrasParams){
                //支付成功回调
                Log.e("支付","支付成功");

            }

            @Override
            public void onFailed(String cpOrderID, String error, String extrasParams) {
                //支付失败回调
            }

            @Override
            public void onCancel(String cpOrderID) {
                //支付取消回调
            }

        });

        //注销监听函数
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //注销账号成功后延迟通知脚本登出

                handler.sendMessageDelayed(handler.obtainMessage(), 1000);

            }

            @Override
            public void onFailed(String error, String extrasParams) {
                //注销账号失败回调
            }

            @Override
            public void onCancel() {
                //注销账号取消回调
            }
        });

        //退出游戏接口调用接口
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {//退出成功回调
                // Finishes the activity first, then System.exit(0) ends the whole process.
                mActivity.finish();
                System.exit(0);

            }

            @Override
            public void onFailed(String error, String extrasParams) {//退出失败回调

            }

        });

    //登出监听函数
    QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
        @Override
        public void onSuccess() {//登出回调接口，延迟通知脚本登出
            // Takes the same delayed path as the switch-account success, so both kinds of logout
            // reach the same Lua callback.
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        }

        @Override
        public void onFailed(String error, String extrasParams) {
            //登出失败回调
        }
    });
}
    
    /**
     * Collects the permissions that are missing and requests them. If none are missing, it
     * initializes at once. A request's answer arrives asynchronously in
     * onRequestPermissionsResult.
     */
    private void initPermission() {
    	 mPermissionList.clear();//清空禁用权限
    	         //逐个判断哪些权限未授予，将未授予的权限添加到mPermissionList中
    	        try {
    	        	for (int i = 0; i < permissions.length; i++) { 
        	            if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) !=PackageManager.PERMISSION_GRANTED) {
        	                mPermissionList.add(permissions[i]);
        	            }
        	         }
        	            //申请权限
        	            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
        	                // Passes the whole permissions array, not only the missing entries.
        	                ActivityCompat.requestPermissions(mActivity, permissions, mRequestCode);
        	            }else{
        	                //说明权限都已经通过，直接初始化
        	            	initQkNotifiers();
        	                Sdk.getInstance().init(mActivity,"YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
        	            }
    	        } catch (Exception e) {
		        	// If the exception happens before any missing permission is recorded, this
		        	// method makes no request and no init call.
		        	Log.i("Quick", "exception=="+e.getMessage());
		        	if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
		                ActivityCompat.requestPermissions(mActivity, permissions, mRequestCode);
		            }
				}
	        
	}
	
	//初始化sdk信息
			public static void initThirdSdk(String param) {
				 if(param != null){
	    			   ParseParamString.parse(param,";");
				 }
			}
				
            	//三方登录
			public  static void thirdLogin(String param) {		
				// The param is not read. Login runs on the UI thread, and its outcome arrives
				// through the login notifier set in initQkNotifiers.
				mActivity.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
				    	User.getInstance().login(mActivity);
				    }
			 });
	}
				
			//三方支付
			public static void on_pay_third(String param) { 
				   Hashtable<String, String> table = null;
				   String wareid;
				   String wareName;
				   String playerId;
				   String orderId;
				   String tranFerData;
			    
			    // Returns silently on a null string or a null parse result, so Lua gets no
			    // response in either case.
			    if(param == null) return;
    			   table = ParseParamString.parse(param,";");
    			    if(table == null) return;
    			    // Only wareId, wareName, price, orderId and tranFerData reach pay. playerId
    			    // and notifyUrl are read but not passed on.
    			    wareid = table.get("wareId");
    			    wareName = table.get("wareName");
    			    String price = table.get("price");
    			    playerId = table.get("playerId");
    			    orderId = table.get("orderId");
    			    tranFerData = table.get("tranFerData");
    			    String notifyUrl = table.get("notifyUrl");
    			   mActivity.runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						// The static playerid is passed here, not the local playerId, so the
    						// role id depends on an earlier thirdLoginStatistics call.
    						pay(playerid, orderId, wareName, price, wareid, tranFerData);
    					}
    				});
			}

			/**
			 * Builds the role and order objects on the calling thread, then starts the payment on
			 * the UI thread. The result is reported to the pay notifier.
			 */
			public static void pay(String playerid,String orderId,String wareName,String price,String wareid,String tranFerData) {

			    // Every role field except name and id is the fixed text "1" or "Vip1".
			    GameRoleInfo gameRoleInfo = new GameRoleInfo();
			    gameRoleInfo.setServerID("1");//[重要]所在服务器的ID
			    gameRoleInfo.setServerName("1");//[重要]所在服务器名称
				gameRoleInfo.setGameRoleName(playerid);//[重要]游戏角色名称
				gameRoleInfo.setGameRoleID(playerid);//[重要]针对厂商的游戏角色ID
				gameRoleInfo.setGameUserLevel("1");//角色等级
				gameRoleInfo.setVipLevel("Vip1");//VIP等级
				gameRoleInfo.setGameBalance("1");//[重要]游戏内虚拟币余额
				gameRoleInfo.setPartyName("1");//所加入的帮派
				final OrderInfo orderInfo = new OrderInfo();
				orderInfo.setCpOrderID(orderId);//[重要]设置调用唤起计费点时生成的计费点订单号
				orderInfo.setGoodsName(wareName);//[重要]设置商品名称
				// price sets both count and amount. For example, "6" gives count 6 and amount 6,
				// while "6.00" or a missing price makes Integer.parseInt throw before any payment
				// starts.
				orderInfo.setCount(Integer.parseInt(price));//设置道具数量
				orderInfo.setAmount(Integer.parseInt(price));//[重要]设置金额
				orderInfo.setGoodsID(wareid);//[重要]设置商品ID
				orderInfo.setExtrasParams(tranFerData);//[重要]设置商品扩展信息
				
				//在ui线程中调用支付，结果通过支付回调返回

				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
					}
				});
				
				}
			
			//三方退出游戏
			public static void thirdExitGame() {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// If the SDK shows its own exit dialog, exit is called directly; otherwise
						// a confirm dialog is shown first. In both cases the exit notifier's
						// success finishes the activity and ends the process.
						if (QuickSDK.getInstance().isShowExitDialog()) {
						Sdk.getInstance().exit(mActivity);// 调用退出SDK的界面
						} else {
						// 渠道没有退出界面,游戏方自行调用退出框
						new AlertDialog.Builder(mActivity)
							.setTitle("退出").setMessage("是否退出游戏?")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									Sdk.getInstance().exit(mActivity);
								}
							})
							.setNegativeButton("取消",null)
							.show();
						}
					}
				});
			}

			//三方切换账号
			public static void thirdSwitchAccount() {
				 // Unlike the other entry points, this runs on the caller's thread. A successful
				 // logout reaches Lua through the LogoutNotifier's delayed callback.
				 User.getInstance().logout(mActivity);
			}
			
			//三方数据统计--登录事件
			public static void thirdLoginStatistics(String param) {
    			// [重要]角色登录
				Hashtable<String, String> table = null;
				if(param == null) return;
	    			   table = ParseParamString.parse(param,";");
	    			    if(table == null) return;
    			// The timestamp is taken on the calling thread before posting. For example,
    			// 1234567 ms becomes "1234".
    			long timeSt = System.currentTimeMillis()/1000;// 秒级时间戳
    			String timeStr = String.valueOf(timeSt);
				String playerid = table.get("playerId");
    			// Stored for later use as the role id in on_pay_third's payments.
    			ThirdActivity.playerid = playerid;
    			mActivity.runOnUiThread(new Runnable(){
    				public void run()
    				{
    					final GameRoleInfo role = new GameRoleInfo();
    					role.setServerID("1");//[重要]所在服务器的ID
    					role.setServerName("1");//[重要]所在服务器名称
    					role.setGameRoleName("1");//[重要]游戏角色名称
    					role.setGameRoleID(ThirdActivity.playerid);//[重要]针对厂商的游戏角色ID
    					role.setGameUserLevel("1");//角色等级
    					role.setVipLevel("1");//VIP等级
    					role.setGameBalance("1");//[重要]游戏内虚拟币余额
    					role.setGameUserLevel("1");//角色等级
    					role.setPartyName("1");//所加入的帮派
    					role.setRoleCreateTime(timeStr);//[重要]当前创建角色的时间，精确到秒
    					role.setPartyId("1");//帮派ID
    					role.setGameRoleGender("男");//性别
    					role.setGameRolePower("1");//角色拥有的战力
    					role.setPartyRoleId("1");//当前角色在帮派中的ID
    					role.setPartyRoleName("1");//当前角色在帮派中的名称
    					role.setProfessionId("1");//当前角色专业ID
    					role.setProfession("1");//当前角色专业名称
    					role.setFriendlist("无");//用户的好友列表

    					// The final flag is false here and true in thirdRegisterStatistics.
    					// Besides the source of the player id, this is the only difference between
    					// the two reports.
    					User.getInstance().setGameRoleInfo(mActivity, role,false);
    				}
    			});
				
			}

			//三方数据统计--注册事件
			public static void thirdRegisterStatistics(String param) {
				Hashtable<String, String> table = null;
				if(param == null) return;
	    			   table = ParseParamString.parse(param,";");
	    			    if(table == null) return;
				// Unlike thirdLoginStatistics, this does not update the static playerid, so it has
				// no effect on payments.
				String playerid = table.get("playerId");
				long timeSt = System.currentTimeMillis()/1000;// 秒级时间戳
				String timeStr = String.valueOf(timeSt);
    			//注册
    			mActivity.runOnUiThread(new Runnable(){
    				public void run()
    				{
    					final GameRoleInfo role = new GameRoleInfo();
    					role.setServerID("1");//[重要]所在服务器的ID
    					role.setServerName("1");//[重要]所在服务器名称
    					role.setGameRoleName("1");//[重要]游戏角色名称
    					role.setGameRoleID(playerid);//[重要]针对厂商的游戏角色ID
    					role.setGameUserLevel("1");//角色等级
    					role.setVipLevel("1");//VIP等级
    					role.setGameBalance("1");//[重要]游戏内虚拟币余额
    					role.setGameUserLevel("1");//角色等级
    					role.setPartyName("1");//所加入的帮派
    					role.setRoleCreateTime(timeStr);//[重要]当前创建角色的时间，精确到秒
    					role.setPartyId("1");//帮派ID
    					role.setGameRoleGender("男");//性别
    					role.setGameRolePower("1");//角色拥有的战力
    					role.setPartyRoleId("1");//当前角色在帮派中的ID
    					role.setPartyRoleName("1");//当前角色在帮派中的名称
    					role.setProfessionId("1");//当前角色专业ID
    					role.setProfession("1");//当前角色专业名称
    					role.setFriendlist("无");//用户的好友列表
    					User.getInstance().setGameRoleInfo(mActivity, role, true);
    				}
    			});
				
			}

			//三方数据统计--支付事件
			public static void thirdPayStatistics(String param) {
				
			}

			//登录回调
			public static void setThirdLoginCallback(final int callBackFunId) {
				// Replaces any earlier id without releasing the Lua function it pointed to.
				loginCallBackId = callBackFunId;
			}
			
			//登出回调
			public static void setLoginOutCallBack(final int callBackFunId){
			    loginOutCallBackId = callBackFunId;
			}

			//支付回调
			public static void setPayStateCallback(final int callBackFunId) {
				payCallBackId = callBackFunId;
			}
			
			/**
			 * Used for both login and logout events. The call is posted to the GL thread, where
			 * the Lua state runs, and the handle is released right after one call.
			 */
			private static void loginCallBackForCocos2dx(final int funcId ,final String param) {

				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
							//call lua function params STRING
						if (funcId > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
									funcId, param);
							Cocos2dxLuaJavaBridge.releaseLuaFunction(funcId);
						}
					}
				});
			}
			
			
			
			@Override
			protected void onStart() {
				super.onStart();
				// This and each lifecycle override below call super first, then pass the same
				// event to the SDK.
				Sdk.getInstance().onStart(mActivity);
			}

			@Override
			protected void onResume() {
				super.onResume();
				Sdk.getInstance().onResume(mActivity);
			}

			@Override
			protected void onRestart() {
				super.onRestart();
				Sdk.getInstance().onRestart(mActivity);
			}

			@Override
			public void onBackPressed() {
				super.onBackPressed();
			}

			@Override
			protected void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				// The SDK receives the new intent itself, not the activity.
				Sdk.getInstance().onNewIntent(intent);
			}

			@Override
			protected void onPause() {
				super.onPause();
				Sdk.getInstance().onPause(mActivity);
			}

			@Override
			protected void onStop() {
				super.onStop();
				Sdk.getInstance().onStop(mActivity);
			}

			@Override
			protected void onDestroy() {
				super.onDestroy();
				Sdk.getInstance().onDestroy(mActivity);
			}
			@Override
			@SuppressLint("Override")
	        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		        // An empty grantResults array has no denial, so initialization goes ahead. Any
		        // denial shows the settings dialog instead and leaves the SDK uninitialized.
		        if (mRequestCode == requestCode) {

		        	boolean hasPermissionDismiss = false;//有权限没有通过
		            for (int i = 0; i < grantResults.length; i++) {
		                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
		                    hasPermissionDismiss = true;
		                    break;
		                }
		            }
		            if (hasPermissionDismiss){
		                showPermissionDialog();
		            }else {
		            	initQkNotifiers();
		                Sdk.getInstance().init(mActivity,"YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
		            }
		        }
		    }

			/**
		     *  提示缺少权限dialog
		     */
		    private void showPermissionDialog() {
		        // The dialog is created once and reused on later denials.
		        if (mPermissionDialog == null) {
		            mPermissionDialog = new AlertDialog.Builder(mActivity)
		                    .setMessage("为获得最佳的游戏体验,请前往:设置->应用管理->权限管理，开启所需权限的使用许可")
		                    .setPositiveButton("设置",new DialogInterface.OnClickListener(){
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                            // Both buttons finish the activity. "设置" first opens the app's
		                            // system settings page so the user can grant the permissions
		                            // before relaunching.
		                            goToAppSetting();
		                            finish();
		                        }
		                    })
		                    .setNegativeButton("取消",new DialogInterface.OnClickListener(){
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                             finish();
		                        }
		                    })
		                    .create();
		        }
		        mPermissionDialog.show();
		    }

		    /**
		     *  跳转到应用管理页面进行权限设置
		     */
		    private void goToAppSetting() {
		    	
		        // Builds a "package:" URI from the name read in onCreate, which is how the
		        // application details settings screen picks the app.
		        Uri packageURI = Uri.parse("package:" + mPackName);
		        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
		        startActivity(intent);
		    }
}
