/*
 * Shows the signed-in user's phone number, balance and bound licence plate, all read from the
 * private SharedPreferences file "test", and routes taps on the menu rows to login, top-up, the
 * WeChat scanner, plate bind/unbind dialogs or logout. Those preferences are the state shared by
 * every method, and init() must run again, as onResume does, for the screen to show changes made
 * elsewhere. Network calls run on new threads and never touch views. They report back only by
 * sending integer codes to the Handler taken from MainActivity, which decides what the user sees.
 */
package com.example.ninethtry;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ninethtry.mine.HttpClientHelper;
import com.example.ninethtry.mine.Loginf;
import com.example.ninethtry.mine.MyCarNubAdapter;
import com.example.ninethtry.mine.RequestTimeoutException;
import com.example.ninethtry.mine.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener{
	
	private TextView gotologin,phonetv,moneytv,phonetvnmb,car_text;
	private LinearLayout cartextll;
	private RelativeLayout chepaiguanli,chongzhi,cheweiguanli,saomazhifu,youhuitaocan,canceluserinfo;
	SharedPreferences sharedPreferences;
	/**
	 * Cached copies of the preference values. init() refreshes them, and the background threads
	 * read getphoneqr and getcarnum at the moment they run.
	 */
	private String getphoneqr,getmoney,getcarnum;
    private WebServiceUtil webHelp;
    /**
     * Taken from MainActivity in onCreateView, so every message code sent here is handled by the
     * activity, not by this fragment.
     */
    private Handler handler;
    MyCarNubAdapter adapter;
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view =	inflater.inflate(R.layout.minelayout, container, false);
		// The cast assumes this fragment is always hosted by MainActivity; any other host would
		// throw ClassCastException here.
		MainActivity activity=(MainActivity)getActivity();
		handler = activity.handler;
        gotologin = (TextView) view.findViewById(R.id.gotologin);
        phonetv = (TextView) view.findViewById(R.id.phonetv);
        moneytv = (TextView) view.findViewById(R.id.moneyid);
        phonetvnmb = (TextView) view.findViewById(R.id.phonetvnmb);
        car_text = (TextView) view.findViewById(R.id.car_text);
        cartextll = (LinearLayout) view.findViewById(R.id.cartextly);
        cartextll.setOnClickListener(this);
        
        chongzhi = (RelativeLayout) view.findViewById(R.id.relativeLayout3);  //充值
        saomazhifu = (RelativeLayout) view.findViewById(R.id.RelativeLayout01); //扫码支付
        youhuitaocan = (RelativeLayout) view.findViewById(R.id.RelativeLayout02);//优惠套餐
        chepaiguanli = (RelativeLayout) view.findViewById(R.id.RelativeLayout03);//车牌管理
        cheweiguanli = (RelativeLayout) view.findViewById(R.id.RelativeLayout04);//车位/车锁管理
        canceluserinfo = (RelativeLayout) view.findViewById(R.id.canceluserinfo);
        
        chongzhi.setOnClickListener(this);
        saomazhifu.setOnClickListener(this);
        youhuitaocan.setOnClickListener(this);
        chepaiguanli.setOnClickListener(this);
        cheweiguanli.setOnClickListener(this);
        canceluserinfo.setOnClickListener(this);
        
        // Must be assigned before init() below, which reads from sharedPreferences and also needs
        // the views found above.
        sharedPreferences=getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
        init();
		phonetv.setText(getphoneqr);
		moneytv.setText(getmoney+"元");
        gotologin.setOnClickListener(this);
		return view;
	}
	/**
	 * Asks the GetUserInfo endpoint on a background thread and parses a JSON "Success" flag.
	 * Timeouts and bad JSON are only printed, so nothing reaches the UI.
	 */
	private void getUserInfo() {
		
		Thread t=new Thread(new Runnable() { 
			@Override
			public void run() {
		String requestURL="http://parking.example/WebService/APIService.asmx/GetUserInfo?mobile="+getphoneqr;
			
				try {
					String result1 = HttpClientHelper.getResponse(requestURL);
					result1=result1+"}";
					JSONObject jo=new JSONObject(result1);
					Boolean Success = jo.getBoolean("Success");
					
				} catch (RequestTimeoutException e) {
				
					e.printStackTrace();
				} catch (JSONException e) {
				
					e.printStackTrace();
				}

					
			}
		});
		t.start();
	}
	 /**
	  * Reads the preferences directly rather than the cached field, so it reflects a login or
	  * logout made since the last init(). An empty or absent "userphone" means not logged in.
	  */
	 protected boolean islogin() {
			 sharedPreferences=getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
		      String getphoneqr=sharedPreferences.getString("userphone", "");
			return (getphoneqr==null|| getphoneqr.equals(""))?false:true;
		}
	@Override
	public void onClick(View v) {
		Intent intent =null;
		// Rows that need an account (plate, top-up, plate management) check islogin() on every tap
		// and open Loginf instead when no phone number is stored.
		switch (v.getId()) {
		case R.id.gotologin:							//登录
			intent=  new Intent();
			intent.setClass(getActivity(),Loginf.class);
			startActivity(intent);
			
			break;
		case R.id.cartextly:
			if (islogin()==true) {						//绑定车牌
				bingdingCar();
			} else {
				  Intent intent12= new Intent();
			      intent12.setClass(getActivity(),Loginf.class);
			      startActivity(intent12);
			}
			
			break;
		case R.id.relativeLayout3:						//充值
			if (islogin()==true) {
				intent=  new Intent();
				intent.setClass(getActivity(),EnterPayshow.class);
				startActivity(intent);
			}else {
				 Intent intent12= new Intent();
			      intent12.setClass(getActivity(),Loginf.class);
			      startActivity(intent12);
			}
			break;
		case R.id.RelativeLayout01:
			 // Fires a VIEW intent with a custom URI. When no installed app handles it,
			 // startActivity throws ActivityNotFoundException, and the catch below turns that into
			 // a toast.
			 intent = new Intent("android.intent.action.VIEW", Uri.parse("weixin://dl/scan"));
			try {
             startActivity(intent);  										//扫码支付
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.RelativeLayout02:											//优惠套餐
			Toast.makeText(getActivity(), "此功能正在开发中……敬请期待", 1000).show();
			break;
		case R.id.RelativeLayout03:											//车牌管理
			if (islogin()==true) {
				bingdingCar();
			} else {
				  Intent intent12= new Intent();
			      intent12.setClass(getActivity(),Loginf.class);
			      startActivity(intent12);
			}
			break;
		case R.id.RelativeLayout04:
			
			Toast.makeText(getActivity(), "此功能正在开发中……敬请期待", 1000).show();
		    
			break;
		case R.id.canceluserinfo:                  //用户注销
			yonghuzhuxiaodiog();
			break;	
		default:
			break;
		}
		
	}
	/**
	 * Builds the confirmation dialog for logging out. Cancel only dismisses it, while OK erases
	 * the stored account.
	 */
	private void yonghuzhuxiaodiog() {
        
		
        final Dialog customDia = new Dialog(getActivity(), R.style.MyDialogStyle2);                  //自定义对话框
        customDia.setContentView(R.layout.dialogsimple);  
        customDia.setCanceledOnTouchOutside(true);  
        customDia.setCancelable(true);
        TextView tvdialogitle = (TextView) customDia.findViewById(R.id.dialogtitle);
        tvdialogitle.setText("用户注销");
        TextView etcarnumbcl = (TextView) customDia.findViewById(R.id.etcarnumbcl);
        etcarnumbcl.setText("您确定注销用户:"+getphoneqr+" ?");
        Button btnCancelcl = (Button)customDia.findViewById(R.id.btnCancelcl);  
        btnCancelcl.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View v){  
            	customDia.dismiss();
            }  
        });  
        Button btnOKcl = (Button)customDia.findViewById(R.id.btnOKcl);  
        btnOKcl.setOnClickListener(new View.OnClickListener() {  
        	
			@Override
			public void onClick(View v) {
				
			    sharedPreferences=getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
				// clear() drops every key in "test", not just the phone number, so balance and
				// plate reset to init()'s defaults ("0") as well.
				sharedPreferences.edit().clear().commit();
				// Code 4 is sent after logout and after every definite bind or unbind answer from
				// the server.
				handler.sendEmptyMessage(4);
				customDia.dismiss();
			}
		});
        customDia.show();

	}
	/**
	 * Re-reading preferences here lets the screen pick up a login done in Loginf or a top-up done
	 * in EnterPayshow when the user comes back.
	 */
	@Override
	public void onResume() {
		init();
		super.onResume();
	}
	private void init() {
		// The fallback "未登录" is only for display; islogin() uses its own empty default, so this
		// placeholder never counts as a login.
		getphoneqr=sharedPreferences.getString("userphone", "未登录");
		 getmoney=sharedPreferences.getString("Money", "0");
		getcarnum=sharedPreferences.getString("carnum", "0");
		// An unbound plate is stored as "0" (length 1), so the label falls back to "未绑定车牌". Any
		// stored plate longer than two characters is shown as is.
		if (getcarnum.length()>2) {
			car_text.setText(getcarnum);
		}else {
			car_text.setText("未绑定车牌");
		}
		 // Switches between the logged-in view (phone shown, logout row visible) and the guest
		 // view (login link only).
		 if(islogin()==true){
        	 gotologin.setVisibility(View.GONE);
			 phonetv.setVisibility(View.VISIBLE);
			 phonetvnmb.setVisibility(View.VISIBLE);
			 canceluserinfo.setVisibility(View.VISIBLE);
		 }else{ 
			 gotologin.setVisibility(View.VISIBLE);//没登录
			 phonetv.setVisibility(View.GONE);
			 phonetvnmb.setVisibility(View.GONE);
			 canceluserinfo.setVisibility(View.GONE);
		 }
		phonetv.setText(getphoneqr);
		moneytv.setText(getmoney+"元");
	}
	 /**
	  * Province abbreviations offered as the first character of a plate.
	  */
	 final private String[] iconCName = {"京", "津", "沪",
	            "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁",
	            "新", "苏", "浙", "赣", "桂", "甘", "晋", "蒙", "陕",
	            "吉", "闽", "贵", "粤", "青", "藏", "琼"};
	     /**
	      * Letters and digits offered for every character after the first.
	      */
	     final private String[] iconEName = {
		     "A", "B", "C","D", "E", "F",
		     "G", "H", "I","J", "K", "L",
		     "M", "N", "O","P", "Q", "R",
		     "S", "T", "U","W", "X", "Y", 
		     "Z","1", "2","3", "4", "5",
		     "6", "7", "8","9","0"
		     };
	 private GridView gview;
	private TextView etcarnumb;

	     
	/**
	 * Chooses the dialog from the cached plate. With carnum "0" (length 1 < 2) it opens the bind
	 * keyboard; with a stored plate it asks whether to unbind that plate.
	 */
	private void bingdingCar() {
		if (getcarnum.length() < 2) {
			
			final Dialog customDia = new Dialog(getActivity(), R.style.MyDialogStyle2);                  //自定义对话框
			customDia.setContentView(R.layout.carcarddiag);  
			customDia.setCanceledOnTouchOutside(true);  
			customDia.setCancelable(true);                           //下面开始处理dialog界面事件
			etcarnumb = (TextView) customDia.findViewById(R.id.etcarnumb);
			final Button btnok = (Button)customDia.findViewById(R.id.btnOK);
			final Button btnreset = (Button)customDia.findViewById(R.id.btnreset);
			
			gview = (GridView) customDia.findViewById(R.id.gridView1);
		     //数组适配器
		     adapter = new MyCarNubAdapter(customDia.getContext(),iconCName);
		    gview.setAdapter(adapter);
		    
		    gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the label of the tapped cell from the adapter's current list, so the
					// same tap position gives a province or a letter depending on which set is
					// shown.
					String showname=adapter.pictures.get(position).get("text");
					etcarnumb.setText(etcarnumb.getText().toString()+showname);
					// After the first character the grid switches to letters and digits in 6
					// columns, and it stays there until reset.
					adapter.setList(iconEName);
					gview.setNumColumns(6);
					// OK is enabled only when this computed length equals 8. At any other value it
					// stays disabled with the normal background.
					int ii=(etcarnumb.getText().toString()+showname).length();
					if (ii==8) {
						btnok.setEnabled(true);
						btnok.setBackgroundResource(R.drawable.btn_press);
					}else{
						btnok.setEnabled(false);
						btnok.setBackgroundResource(R.drawable.btn_nor);
					}
					if (ii>0) {
						btnreset.setBackgroundResource(R.drawable.btn_press);
					}else{
						btnreset.setBackgroundResource(R.drawable.btn_nor);
					}
				}
			});
		    // Reset clears the typed plate and restores the province keys in 5 columns, so a new
		    // plate again starts with a province.
		    btnreset.setOnClickListener(new View.OnClickListener() {
		    	
				@Override
				public void onClick(View v) {
					etcarnumb.setText("");
					adapter.setList(iconCName);
					// From here on the dialog can no longer be dismissed with the back key;
					// Cancel, or OK after a successful entry, is needed to close it.
					customDia.setCancelable(false);
					gview.setNumColumns(5);
					btnok.setBackgroundResource(R.drawable.btn_nor);
					btnreset.setBackgroundResource(R.drawable.btn_nor);
				} 
			} );
			Button btncancel = (Button)customDia.findViewById(R.id.btnCancel);  
			btncancel.setOnClickListener(new View.OnClickListener() {  

		            @Override  
		            public void onClick(View v){  
		            	customDia.dismiss();
		            }  
		        });  
		    btnok.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					 // The dialog is dismissed right after the request thread starts, so the user
					 // sees no result until the activity's handler reacts to the message code.
					 String carname= etcarnumb.getText().toString();
							bingcarcode(carname);
							customDia.dismiss(); 
			    }
				
				private void bingcarcode(final String carname) {
					// Text of length 0 or 1 is rejected without a network call, and code 5 is sent
					// instead.
					if (carname.length()>1) {
					// The SOAP call runs on its own thread because Android forbids network access
					// on the main thread, and views must not be touched from here.
					Thread t=new Thread(new Runnable() { 
						

						@Override
						public void run() {
							webHelp = new WebServiceUtil();
							Map<String, String> data = new HashMap<String, String>();
							data.put("mobile", getphoneqr);
							data.put("carNum", carname);
							// Calls the AddCar operation with the user's phone and the typed
							// plate, using the header built by GetSoap().
							String resregister = webHelp.GetString(WebServiceUtil.WebService, WebServiceUtil.NameSpace, "AddCar", data, "AlkSoapHeader", webHelp.GetSoap());
							try{
								JSONObject jo=new JSONObject(resregister.toString());
								boolean Success = jo.getBoolean("Success");
								
								// Only after the server reports success is the plate saved
								// locally. That makes the next init() show it and the next
								// bingdingCar() open the unbind dialog.
								if (Success==true) {
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("carnum",carname);
									editor.commit();
									handler.sendEmptyMessage(0);
									handler.sendEmptyMessage(4);
								}else{
									
									handler.sendEmptyMessage(1);//绑定失败
									handler.sendEmptyMessage(4);
								}
								
								
							}catch(JSONException e){
								e.printStackTrace();
								handler.sendEmptyMessage(7);
							}catch(Exception e){
								handler.sendEmptyMessage(7);
							}
						}
					});
					t.start();	
					}else{
						handler.sendEmptyMessage(5);//车牌号不能为空
					}
				}
			});
			customDia.show();
		}else {
			
			// Unbind path: a confirmation dialog that names the currently stored plate.
			final Dialog customDia = new Dialog(getActivity(), R.style.MyDialogStyle2);                  //自定义对话框
	        customDia.setContentView(R.layout.dialogsimple);  
	        customDia.setCanceledOnTouchOutside(true);  
	        customDia.setCancelable(true);
	        TextView tvdialogitle = (TextView) customDia.findViewById(R.id.dialogtitle);
	        tvdialogitle.setText("解绑车牌");
			TextView etcarnumbcl = (TextView) customDia.findViewById(R.id.etcarnumbcl);
			etcarnumbcl.setText("您确定对  "+getcarnum+" 解除绑定？");
			Button btnCancelcl = (Button)customDia.findViewById(R.id.btnCancelcl);  
			btnCancelcl.setOnClickListener(new View.OnClickListener() {  

		            @Override  
		            public void onClick(View v){  
		            	customDia.dismiss();
		            }  
		        });  
			Button btnOKcl = (Button)customDia.findViewById(R.id.btnOKcl);  
			btnOKcl.setOnClickListener(new View.OnClickListener() {  

				@Override
				public void onClick(View v) {
					canclecarnumb();
					customDia.dismiss();
				}

				private void canclecarnumb() {

					Thread t=new Thread(new Runnable() { 
						@Override
						public void run() {
							// Calls DelCar with the cached phone and plate, following the same
							// thread and message pattern as binding.
							webHelp = new WebServiceUtil();
							Map<String, String> data = new HashMap<String, String>();
							data.put("mobile",getphoneqr );
							data.put("carNum", getcarnum);
							String resregister = webHelp.GetString(WebServiceUtil.WebService, WebServiceUtil.NameSpace, "DelCar", data, "AlkSoapHeader", webHelp.GetSoap());
							try{

								if (!resregister.toString().equals(null)) {
									JSONObject jo=new JSONObject(resregister.toString());
									boolean Success = jo.getBoolean("Success");
									if (Success==true) {
										SharedPreferences.Editor editor = sharedPreferences.edit();
										// Writing "0" rather than removing the key restores the
										// unbound state that init() and bingdingCar() test by
										// length.
										editor.putString("carnum","0");
										editor.commit();
										handler.sendEmptyMessage(2);
										handler.sendEmptyMessage(4);
									}else{
										// Code 3 is sent when the server answers without success,
										// followed by 4 as in the success branch.
										handler.sendEmptyMessage(3);
										handler.sendEmptyMessage(4);
									}
								}else{
									handler.sendEmptyMessage(3);
								}
							}catch(JSONException e){
								e.printStackTrace();
								handler.sendEmptyMessage(7);
							}catch(Exception e){
								handler.sendEmptyMessage(7);
							}
						}
					});
					t.start();
				}
			});

			customDia.show();


		}
	}
}
