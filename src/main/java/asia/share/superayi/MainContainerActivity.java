/*
 * Hosts the app's main tabbed screen, swapping one fragment per bottom tab into a single
 * container, and also reacts to push broadcasts, tracks the device location and speaks alerts
 * aloud. onCreate loads cached orders, builds the location client and speech objects, registers
 * the broadcast receiver, checks the stored login and opens the order box tab. onResume starts
 * location updates and onPause stops them. MyReceiver dispatches each broadcast by its "type"
 * extra to server lookups (getOrder, getConfirmedOrderList then getBid, confirmArrival), dialogs
 * and startVoice. toggleFragment and the radio group's listener call each other, and the
 * isTogglingFragment flag keeps that loop to a single fragment swap.
 */
package asia.share.superayi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import asia.share.service.AlwaysOnService;
import asia.share.service.LocationService;
import asia.share.service.MessageReceiver;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.FragmentController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.customview.RadioButtonCustom;
import asia.share.superayi.fragment.OrderBiddingFragment;
import asia.share.superayi.fragment.OrderHistoryFragment;
import asia.share.superayi.helper.BitmapImageHelper;
import asia.share.superayi.helper.CacheHelper;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.ArrivalJSON;
import asia.share.superayi.model.BidderJSON;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.OrderJSON;
import asia.share.superayi.model.RecordDB;
import asia.share.superayi.model.UserJSON;
import asia.share.superayi.object.Bidder;
import asia.share.superayi.object.Location;
import asia.share.superayi.object.Order;
import asia.share.superayi.object.User;
import asia.share.superayi.service.speech.AppInfo;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.nuance.nmdp.speechkit.Vocalizer;
import com.tencent.android.tpush.XGPushManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the help button and BDLocationListener so that
 * onReceiveLocation gets the fixes from mLocationClient.
 */
public class MainContainerActivity extends FragmentActivity implements View.OnClickListener, BDLocationListener{

    // view codes used by toggleFragment
    public static final int CALENDARY_VIEW = 1000;
    /**
     * toggleFragment acts on only six of these codes: ORDER_BOX, ORDER_HISTORY, COLLECT_MONEY,
     * RECURRENCE, RECOMMEND and MY_WALLET. Any other code passes through its switch and leaves the
     * screen unchanged.
     */
    public static final int ORDER_BOX_VIEW = 1001;
    public static final int ORDER_DETAIL_BOX_VIEW = 1002;
    public static final int PAYMENT_VIEW = 1004;
    public static final int ORDER_DETAIL_VIEW = 1005;
    public static final int CHATING_VIEW = 1006;
    public static final int ORDER_HISTORY_VIEW = 1007;
    public static final int ORDER_CANCEL_VIEW = 1008;
    public static final int COLLECT_MONEY_VIEW = 1009;
	public static final int MY_WALLET_VIEW = 1010;
	public static final int RECOMMEND_VIEW = 1011;
	public static final int RECURRENCE_VIEW = 1012;

    // voice variables
    public static final String TTS_KEY = "com.nuance.nmdp.sample.tts";
    /**
     * Static, so it is shared by every instance of this activity. It is null until initSpeechKit
     * runs, and both onRetainCustomNonConfigurationInstance and onDestroy set it back to null.
     */
    private static SpeechKit _speechKit;

    private FrameLayout container;
    RadioGroup mradioGroup;
    RadioButtonCustom mmyOrderBtn;
    RadioButtonCustom mgrabOrderBtn;
    RadioButtonCustom mcollectMoneyBtn;
	RadioButtonCustom mmyWalletBtn;
    Button helpBtn;
	
    public FragmentTransaction fragmentTransc = null;
    public FragmentManager fragmentMgr = null;
    
    private BitmapImageHelper bmHelper = null;
    private Vocalizer.Listener vocalizerListener;
    private Vocalizer _vocalizer;
    /**
     * Each startVoice call stores a new object here and passes it to speakString, so every
     * utterance gets its own context, which the vocalizer listener receives back.
     */
    private Object _lastTtsContext = null;
    
    public RelativeLayout infoContainer;    

    private MyReceiver receiver;

	/***********************/
    
    private static LocationClient mLocationClient;
    /**
     * Holds the GCJ02 position converted from the latest GPS or network fix. It is only read
     * within onReceiveLocation.
     */
    private Location mLocation;
    /**
     * Counts location callbacks since the client was last started; initObject and onResume reset
     * it to 0. Once it exceeds getLocationLimit (10) the client is stopped, so the 11th callback
     * ends polling. With the 5000 ms scan span that is roughly 55 seconds if no accurate fix
     * arrives first.
     */
    private int getLocationCount;
    private final int getLocationLimit = 10;

    /**
     * True from onResume until onStop. The order-canceled handler shows its dialog and refreshes
     * the list only while this is true.
     */
    private boolean activityOnTop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main_container_view);
        // Fills Global.cachedOrders from the local database before any fragment is shown, so the
        // first tab has orders to display before the server answers.
        Global.cachedOrders = CacheHelper.getOrderListFromDB(this);

        // The order matters. initObject creates fragmentMgr and initView finds mradioGroup, and
        // toggleFragment needs both. setListener also needs the views, so it must come after
        // initView.
        initObject();
        initActionBar();
        initView();
		initReceiver();
        setListener();
        checkUser();
        toggleFragment(ORDER_BOX_VIEW);
        // Starts the background service each time the activity is created; this activity never
        // stops it.
        startService(new Intent(this, AlwaysOnService.class));
    }
    
    /**
     * Reads the coordinates that onReceiveLocation stored. If either record is null, the Global
     * values are left as they are. If either one fails to parse, both are reset to 0.
     */
    private void loadLastKnownLocation(){
    	String _latitude = RecordDB.getRecord(this,"last_known_lat");
    	String _longitude = RecordDB.getRecord(this,"last_known_lng");
    	
    	if(_latitude != null && _longitude != null){
			try{
				Global.lastKnownLat = Double.parseDouble(_latitude);
				Global.lastKnownLng = Double.parseDouble(_longitude);
			}catch(NumberFormatException e){
				Log.e("_latitude", "" + _latitude);
				Log.e("_longitude", "" + _longitude);
				
				Global.lastKnownLat = 0f;
				Global.lastKnownLng = 0f;
			}
		}

    }

    private void initObject(){
		LocationClientOption option = new LocationClientOption();
		// Asks for BD09 latitude/longitude; onReceiveLocation converts every accepted fix to GCJ02
		// before using it.
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		// The client delivers a fix about every 5000 ms until onPause, an accurate fix or the
		// callback limit stops it.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		// The field is static, so each new instance replaces the client created by the previous
		// one.
		mLocationClient = new LocationClient(MainContainerActivity.this,option);
		
		getLocationCount = 0;
		bmHelper = new BitmapImageHelper();
		bmHelper.releaseAllBitmap();
		fragmentMgr = getSupportFragmentManager();
        initSpeechKit();
        // Must run after initSpeechKit, because checkConfig calls createVocalizerWithLanguage on
        // getSpeechKit().
        checkConfig();
    }

    private void initSpeechKit() {
        // Only the first instance initializes. After a configuration change the instance handed
        // over by onRetainCustomNonConfigurationInstance is taken back.
        if (_speechKit == null) {
            // Takes back the kit the previous instance returned from
            // onRetainCustomNonConfigurationInstance; this is null on a fresh start.
            _speechKit = (SpeechKit) getLastCustomNonConfigurationInstance();
        }
        if (_speechKit == null) {
            // Runs only when no kit survived. The new kit connects, then takes the beep resource
            // and a vibration prompt as its first two default recognizer prompts, leaving the
            // other two null.
            _speechKit = SpeechKit.initialize(getApplication().getApplicationContext(),
                    "YOUR_SPEECHKIT_APP_ID", "sandbox.nmdp.nuancemobility.net", 443,
                    false, AppInfo.SpeechKitApplicationKey);

            _speechKit.connect();
            Prompt beep = _speechKit.defineAudioPrompt(R.raw.beep);
            _speechKit.setDefaultRecognizerPrompts(beep, Prompt.vibration(100), null, null);
        }
    }

    private void checkConfig() {

        // Set up the TTS vocalizer
        vocalizerListener = new Vocalizer.Listener() {
            @Override
            public void onSpeakingBegin(Vocalizer vocalizer, String text, Object context) {
                try {
                    Log.d("Nuance SampleVoiceApp", "Vocalizer.Listener.onSpeakingBegin: session id ["
                            + getSpeechKit().getSessionId() + "]");
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error,
                    Object context) {
                try {
                    Log.d("Nuance SampleVoiceApp", "Vocalizer.Listener.onSpeakingDone: session id ["
                            + getSpeechKit().getSessionId() + "]");
                } catch (Exception e) {
                    // ignore
                }
            }
        };
        // The Handler is created on the thread running onCreate, so vocalizer callbacks come back
        // on the UI thread. The vocalizer is set up for Chinese ("zh_cn").
        _vocalizer = getSpeechKit().createVocalizerWithLanguage("zh_cn", vocalizerListener, new Handler());
        getIntent().getStringExtra(TTS_KEY);
    }

    private void initActionBar(){
        infoContainer = (RelativeLayout)findViewById(R.id._INFO_CONTAINER);
    }

    private void initView(){
        container = (FrameLayout)findViewById(R.id._CONTAINER);
        
        mradioGroup = (RadioGroup)findViewById(R.id._BOTTOM_RADIOGROUP);
        mmyOrderBtn = (RadioButtonCustom)findViewById(R.id._MYORDER_BTN);
        mgrabOrderBtn = (RadioButtonCustom)findViewById(R.id._GRABORDER_BTN);
        mcollectMoneyBtn = (RadioButtonCustom)findViewById(R.id._COLLECTMONEY_BTN);
		mmyWalletBtn = (RadioButtonCustom)findViewById(R.id._MYWALLET_BTN);
        
        helpBtn = (Button)findViewById(R.id._HELP_BTN);
        // The help button is the only view routed to this activity's onClick.
        helpBtn.setOnClickListener(this);
    }
    
    private void initReceiver(){
        receiver = new MyReceiver();
        final IntentFilter filter = new IntentFilter();
        
        // Custom action names this receiver listens for; MyReceiver branches on the intent's
        // "type" extra rather than on these actions.
        filter.addAction("get_bid");
        filter.addAction("get_payment");
        filter.addAction("get_arrival");
        filter.addAction("get_new_order");
        filter.addAction("get_no_show");
        filter.addAction("get_reminder");
        filter.addAction("get_unread_message_count");
        filter.addAction("get_order_request_canceled");
        // The two phone broadcasts arrive without a "type" extra, which is how MyReceiver tells
        // them apart and stops speech.
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");

        // From Android 13 a runtime receiver must declare whether it is exported. NOT_EXPORTED
        // blocks broadcasts sent by other apps but still delivers system ones. Older versions use
        // the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
    
    
    private void setListener(){
    	mradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Only the grab-order and recurrence tabs can be opened without a login. Tapping
				// My Wallet while logged out opens the phone registration screen and finishes this
				// activity, and no fragment swap happens.
				if(checkedId != R.id._GRABORDER_BTN && checkedId != R.id._RECURRENCE_ORDER_BTN){				
					if(Global.user == null){
						ActivityController.toggleTelRegisterActivity(MainContainerActivity.this);
						MainContainerActivity.this.finish();
						return;
					}
					
					if(!User.isLogin(getApplicationContext())){
						ActivityController.toggleTelRegisterActivity(MainContainerActivity.this);
						MainContainerActivity.this.finish();
						return;
					}
				}

				
				// Maps each tab id to its view code. When toggleFragment itself checks a button,
				// the call it makes back into this switch returns at once because of the flag.
				switch (checkedId) {
				case R.id._MYORDER_BTN:
					toggleFragment(ORDER_HISTORY_VIEW);
					break;
					
				case R.id._GRABORDER_BTN:
					toggleFragment(ORDER_BOX_VIEW);
					break;
					
				case R.id._COLLECTMONEY_BTN:
					toggleFragment(COLLECT_MONEY_VIEW);
					break;

				case R.id._RECURRENCE_ORDER_BTN:
					toggleFragment(RECURRENCE_VIEW);

					break;

				case R.id._RECOMMEND_AYI_BTN:
					toggleFragment(RECOMMEND_VIEW);
					break;

				case R.id._MYWALLET_BTN:
					toggleFragment(MY_WALLET_VIEW);
					break;
				}				
			}
		});
    }
    
    private void checkUser(){


         // Runs only for a stored login. The saved "user" record fills Global.user at once, and
         // the server copy is then requested in the background.
         if(User.isLogin(getApplicationContext())){
         	final String rawData = RecordDB.getRecord(getApplicationContext(), "user");
         	Global.user = UserJSON.getUser(rawData,getApplicationContext());
         	
         	UserJSON.updateCurrentUser(MainContainerActivity.this, new UserJSON.GetUserDataCallBack() {
				
				@Override
				public void updateUI(JSONObject data,NetworkResponse networkResponse) {
					try {
						User user = UserJSON.getUser(data.getJSONObject("response"));
						
						// A name that is null, empty or the literal text "null", together with an
						// unapproved account, counts as an incomplete profile. It sends the user
						// to the wallet tab and opens the upload-info screen.
						if((user.name == null  || user.name.equals("") || user.name.equals("null")) && !user.approved){
							toggleFragment(MY_WALLET_VIEW);
							ActivityController.toggleUploadUserInfoActivity(MainContainerActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new UserJSON.GetUserErrorHandlerCallBack() {
				
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					
				}
			});
         	
         }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        activityOnTop = true;
        // Registers this instance as the MessageReceiver's current activity each time it comes to
        // the front.
        MessageReceiver.activity = this;
        XGPushManager.registerPush(getApplicationContext());
        
        // Restores and submits the last stored position at once, so the service has a location
        // before the first new fix, which may take several seconds.
        loadLastKnownLocation();
		LocationService.getInstance(MainContainerActivity.this).mLocation = new Location(Global.lastKnownLat, Global.lastKnownLng);
		LocationService.submitLocation(this, Global.lastKnownLat, Global.lastKnownLng);
		
        // Paired with the unregister in onPause, so fixes reach this activity only while it is
        // resumed. The count is reset so that each resume gets its own 10-callback allowance.
        mLocationClient.registerLocationListener(this);
        getLocationCount = 0;
        mLocationClient.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    }

    @Override
    protected void onPause() {
        super.onPause();
    	// Stops polling while the activity is not in the foreground; onResume starts it again.
    	mLocationClient.stop();
    	mLocationClient.unRegisterLocationListener(this);
    }

    @Override
    protected void onStop() {
    	activityOnTop = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // release bitmap
        bmHelper.releaseAllBitmap();
        // Bitmaps are released before super.onDestroy. The static kit is released after it, so the
        // next instance creates a new one.
        System.gc();
        super.onDestroy();

    	// During a configuration change onRetainCustomNonConfigurationInstance runs first and
    	// nulls _speechKit. The handed-over kit therefore skips this release and survives for the
    	// new instance.
    	if (_speechKit != null) {
            _speechKit.release();
            _speechKit = null;
        }
    	
    	// Matches the registration in initReceiver.
    	unregisterReceiver(receiver);
    }

    // Hand the SpeechKit instance over on configuration change.
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Nulling the fields here keeps this instance's onDestroy from releasing the kit. The new
        // instance gets the kit back through getLastCustomNonConfigurationInstance in
        // initSpeechKit.
        final SpeechKit sk = _speechKit;
        _speechKit = null;
        _vocalizer = null;
        return sk;
    }

    @Override
    public void onClick(View v) {
    	
    	 if(v == helpBtn){
    		 ActivityController.toggleHelpActivity(MainContainerActivity.this);

    	 }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        // Back finishes the activity when the back stack is empty or its top entry is one of the
        // six tab root keys. Otherwise backHandler pops one level, so from [order box, detail]
        // Back returns to the order box. Back is always reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (fragmentMgr.getBackStackEntryCount() == 0) {
                // 退出当前activity
                finish();
            }
            else {
                String mTag = fragmentMgr.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName();

                if(mTag.equals("order_history_fragment_key") || mTag.equals("order_box_fragment_key") || mTag.equals("recommend_fragment_key") || mTag.equals("recurrence_fragment_key") || mTag.equals("mywallet_fragment_key") || mTag.equals("collect_money_fragment_key")){
                    finish();

                }else{
                    backHandler();

                }
            }
        }else {
            // Keys other than Back go to the default handling, and its result is returned.
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    public void clearAllFragment(){
        try{
            // The entry count is read once, then that many entries are popped synchronously. Any
            // exception stops the loop and is swallowed, so some entries may remain.
            for (int i = 0, len = fragmentMgr.getBackStackEntryCount(); i < len; i++) {
                fragmentMgr.popBackStackImmediate();
            }
        }catch(Exception e){
        }
    }

    public void backHandler(){
        // Pops the top entry synchronously, so the count and name read next already reflect the
        // new top.
        fragmentMgr.popBackStackImmediate();
        
        if (fragmentMgr.getBackStackEntryCount() != 0) {
            String tag = fragmentMgr.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName();

            // The new top fragment's view is made visible again, undoing hiddenFragment. An order
            // box is also asked to reload its order requests (argument false). The order history
            // entry is left as it is.
            if(tag != null && !tag.equals("order_history_fragment_key")){
                if(tag.equals("order_box_fragment_key")){
                	Fragment tmpFragment = fragmentMgr.findFragmentByTag("order_box_fragment_key");
                	if(tmpFragment instanceof OrderBiddingFragment){
                		((OrderBiddingFragment)tmpFragment).getOrderRequests(false);
                	}
                }

                try{
                    fragmentMgr.findFragmentByTag(tag).getView().setVisibility(View.VISIBLE);
                }catch(Exception e){}
            }
        }
    }
    
    /** True while toggleFragment runs, so the calls its own check() makes through the listener are ignored. */
    private boolean isTogglingFragment = false;

    //转换fragment
    public void toggleFragment(int viewCode){
         // Re-entrant calls return here; see the comment inside the ORDER_BOX_VIEW case for where
         // they come from.
         if (isTogglingFragment) return;
         isTogglingFragment = true;
         
         // Each case follows the same pattern: recycle the current fragments, show the tab's
         // fragment, then check the matching radio button so the bottom bar agrees when the switch
         // was started from code.
         switch (viewCode) {
            case ORDER_BOX_VIEW:
                FragmentController.recycleFragments(this);
                FragmentController.toggleOrderBoxFragment(container, fragmentTransc, fragmentMgr);
                // check() fires onCheckedChanged for the button it unchecks and twice for the one
                // it checks, and each call comes back to toggleFragment before the commit above has
                // run. The flag turns those calls away, so the tab gets one fragment.
                mradioGroup.check(R.id._GRABORDER_BTN);

                break;
            case ORDER_HISTORY_VIEW:
                FragmentController.recycleFragments(this);
                FragmentController.toggleOrderHistoryFragment(container, fragmentTransc, fragmentMgr);
                mradioGroup.check(R.id._MYORDER_BTN);

                break;
			case COLLECT_MONEY_VIEW:
                FragmentController.recycleFragments(this);
                FragmentController.toggleCollectMoneyFragment(container, fragmentTransc, fragmentMgr);
                mradioGroup.check(R.id._COLLECTMONEY_BTN);

				break;

            case RECURRENCE_VIEW:
                FragmentController.recycleFragments(this);
                FragmentController.toggleRecurrenceFragment(container, fragmentTransc, fragmentMgr);
                mradioGroup.check(R.id._RECURRENCE_ORDER_BTN);

                break;

            case RECOMMEND_VIEW:
                FragmentController.recycleFragments(this);
                FragmentController.toggleRecommendFragment(container, fragmentTransc, fragmentMgr);
                mradioGroup.check(R.id._RECOMMEND_AYI_BTN);

                break;

			case MY_WALLET_VIEW:
                FragmentController.recycleFragments(this);	
                FragmentController.toggleMyWalletFragment(container, fragmentTransc, fragmentMgr);
                mradioGroup.check(R.id._MYWALLET_BTN);

				break;
        }
         // The flag is cleared only after the switch, so all listener calls triggered by check()
         // above have already been turned away.
         isTogglingFragment = false;
    }

    public void hiddenFragment(String fragmentTag){
        try{
            // Hides the tagged fragment's view without removing it; backHandler makes it visible
            // again. A missing fragment or view is ignored.
            fragmentMgr.findFragmentByTag(fragmentTag).getView().setVisibility(View.INVISIBLE);
        }catch(Exception e){}
    }
   
    /**********************************语音**********************************/
 // Retrieve the SpeechKit instance.
    static SpeechKit getSpeechKit() {
        // Returns null before initSpeechKit or after the kit has been released or handed over.
        return _speechKit;
    }
	
	public void startVoice(String text){
		_lastTtsContext = new Object();
        // Speaks through the "zh_cn" vocalizer built in checkConfig.
        _vocalizer.speakString(text, _lastTtsContext);
	}
	
	private void stopVoice(){
		// Called from MyReceiver when a phone-state or outgoing-call broadcast arrives, so speech
		// stops during calls.
		_vocalizer.cancel();
	}

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The "type" extra selects the branch. When it is absent, the intent is treated as one
            // of the phone broadcasts.
            String type = bundle.getString("type");
            
            if(type != null){
            	if(type.equals("successful_bid")){
            		final String bidId = bundle.getString("order_bid_id");
            		bundle.getString("message");
            		
            		// On a successful bid, the confirmed orders are fetched first; getBid then
            		// opens the chat for the bid, with isCall true.
            		getConfirmedOrderList(bidId,true);

            	}else if(type.equals("payment_recieved")){
        			bundle.getString("message");
        			final String orderId = bundle.getString("order_id");
                	getOrder(orderId, new GetOrderHandler() {
						
						@Override
						public void onGetOrderSuccess(Order order) {
							// Orders with no payment do nothing, not even a refresh. Cash shows
							// the payment total, and the other methods show serverReceivable, each
							// cast to int. For a total of 85.5 the cash dialog reads 85 while the
							// voice line speaks 85.5, because startVoice appends the double
							// itself.
							if(null != order.payment){
				            	if(order.payment.paymentMethod.equals("cash"))
				            	{
				    		        new AlertDialog.Builder(MainContainerActivity.this).setTitle("提示")
				    		          .setMessage(order.getDateRelativeText()+" "+order.getDateText()+" "+order.getTimeText()+"\n"+order.serviceAddress+"\n" + getResources().getString(R.string.client_pay_by_cash)+"\n"+"请从客户收纳现金¥"+(int)order.payment.total)
				    		          .setPositiveButton("是", new DialogInterface.OnClickListener()
				    		          {
				    		            public void onClick(DialogInterface dialog, int which)
				    		            {
				    		            
				    		            }
				    		          }).show();
				    		        startVoice(getApplicationContext().getResources().getString(R.string.client_pay_by_cash)+"请从客户收纳现金¥"+order.payment.total);
				            	}else if(order.payment.paymentMethod.equals("alipay"))
				            	{
				    		        new AlertDialog.Builder(MainContainerActivity.this).setTitle("提示")
				    		          .setMessage(order.getDateRelativeText()+" "+order.getDateText()+" "+order.getTimeText()+"\n"+order.serviceAddress+"\n" + getResources().getString(R.string.client_pay_by_alipay)+"￥"+(int)order.serverReceivable+"\n"+"请查看您的超级阿姨收入并于客户道别")
				    		          .setPositiveButton("是", new DialogInterface.OnClickListener()
				    		          {
				    		            public void onClick(DialogInterface dialog, int which)
				    		            {
				    		            
				    		            }
				    		          }).show();
				    		        startVoice(getApplicationContext().getResources().getString(R.string.client_pay_by_alipay)+"请查看您的超级阿姨收入并于客户道别");
				            	}else if(order.payment.paymentMethod.equals("wx_pay"))
				            	{
				    		        new AlertDialog.Builder(MainContainerActivity.this).setTitle("提示")
				    		          .setMessage(order.getDateRelativeText()+" "+order.getDateText()+" "+order.getTimeText()+"\n"+order.serviceAddress+"\n" + getResources().getString(R.string.client_pay_by_wxpay)+"￥"+(int)order.serverReceivable+"\n"+"请查看您的超级阿姨收入并于客户道别")
				    		          .setPositiveButton("是", new DialogInterface.OnClickListener()
				    		          {
				    		            public void onClick(DialogInterface dialog, int which)
				    		            {
				    		            
				    		            }
				    		          }).show();
				    		        startVoice(getApplicationContext().getResources().getString(R.string.client_pay_by_wxpay)+"请查看您的超级阿姨收入并于客户道别");
								}else if(order.payment.paymentMethod.equals("prepay"))
				            	{
				    		        new AlertDialog.Builder(MainContainerActivity.this).setTitle("提示")
				    		          .setMessage(order.getDateRelativeText()+" "+order.getDateText()+" "+order.getTimeText()+"\n"+order.serviceAddress+"\n" + getResources().getString(R.string.client_pay_by_prepay)+"￥"+(int)order.serverReceivable+"\n"+"请查看您的超级阿姨收入并于客户道别")
				    		          .setPositiveButton("是", new DialogInterface.OnClickListener()
				    		          {
				    		            public void onClick(DialogInterface dialog, int which)
				    		            {
				    		            
				    		            }
				    		          }).show();
				    		        startVoice(getApplicationContext().getResources().getString(R.string.client_pay_by_prepay)+"请查看您的超级阿姨收入并于客户道别");
				            	}
								
								// Runs for any payment method, even one not matched above. It
								// refetches the order list and calls the history fragment's
								// onResume directly so that fragment redraws.
								CacheHelper.getOrderListFromServer(MainContainerActivity.this, 0, null);
								Fragment tmpFragment = fragmentMgr.findFragmentByTag("order_history_fragment_key");
								
								if(tmpFragment instanceof OrderHistoryFragment){
									tmpFragment.onResume();
								}
							}
						}
					});
        		}else if(type.equals("requested_order")){
        			String message = bundle.getString("message");
        			
        			if(message != null){
        				startVoice(message);
        			}
        		}else if(type.equals("arrival")){
        			// Shows a modal yes/no dialog; the answer is posted to the server by
        			// confirmArrival.
        			ayiArrival(bundle.getString("message"), bundle.getString("order_id"));
        		}else if(type.equals("no_show")){
        			String message = bundle.getString("message");
        			InitHelper.initToast(MainContainerActivity.this,message);
        		}else if(type.equals("unread_message_count")){
        			// The count is stored only when a user object is loaded and the login is still
        			// valid. DataTypeHelper.String2int converts the text value.
        			if(Global.user != null){
        				if(User.isLogin(context)){
        					Global.user.unreadMessagesCount = DataTypeHelper.String2int(bundle.getString("unread_message_count"));
        				}
        			}

        		} else if(type.equals("order_request_canceled")){
                    final String orderId = bundle.getString("order_id");
                    MainContainerActivity.this.getOrder(orderId,new GetOrderHandler() {
                        
						@Override
						public void onGetOrderSuccess(Order order) {
							// A cancellation that arrives while the activity is stopped is
							// dropped; no dialog and no refresh happen.
							if(activityOnTop == true){
								displayAlertDialog(getResources().getString(R.string.client_canceled), order.serviceAddress, order.getDateText()+order.getTimeText());
								CacheHelper.getOrderListFromServer(MainContainerActivity.this, 0, null);
								Fragment tmpFragment = fragmentMgr.findFragmentByTag("order_history_fragment_key");
								
								if(tmpFragment instanceof OrderHistoryFragment){
									tmpFragment.onResume();
								}
							}
						}
                    });
        		}
            }else{
            	
            	if(intent.getAction().equals("android.intent.action.PHONE_STATE")){
                    stopVoice();
            	}else if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
            		stopVoice();
            	}

            }
        }
    }

    
    private void getOrder(String orderId, final GetOrderHandler handler){
        try{
            // orderId must parse as an int. A null or non-numeric id such as "12a" returns here
            // without a request, and the handler is never called.
            Integer.parseInt(orderId);
        }catch(Exception e){
            return;
        }

        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack(){
        
			@Override
			public void updateUI(JSONObject data,NetworkResponse networkResponse) {
				// DataTypeHelper.getJSONObject pulls the "response" object out of the reply, and
				// OrderJSON turns it into an Order for the handler.
				Order mOrder = OrderJSON.getOrder(DataTypeHelper.getJSONObject(data, "response"));
				
				if (handler != null) {
                    handler.onGetOrderSuccess(mOrder);
                }
            
			}
        }, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,NetworkResponse networkResponse) {
				
			}
		}, MainContainerActivity.this, "https://api.service.example/api/v1/orders/" + orderId, Request.Method.GET, null, Global.user.getHttpHeaderParams(MainContainerActivity.this));
    }

    /**
     * Has only a success callback; getOrder reports nothing when a lookup fails.
     */
    private interface GetOrderHandler {
        void onGetOrderSuccess(Order order);
    }
    
    private void getBid(String bidId,final boolean isCall){
        String url = "https://api.service.example/api/v1/orders/" + bidId + "/order_bid";

        VolleyController vc = new VolleyController();
        // On success the bidder is parsed, the order list refreshed and the chat opened for the
        // bid's order with isCall. On error only the order list is refreshed.
        vc.getData(false, new VolleyController.GetDataCallBack(){
        
			@Override
			public void updateUI(JSONObject data ,NetworkResponse networkResponse) {
				Log.v("getBid", "getBid:"+data.toString());
				
				Bidder bid = BidderJSON.getBidder(DataTypeHelper.getJSONObject(data, "response"));
				CacheHelper.getOrderListFromServer(MainContainerActivity.this, 0, null);
				
				ActivityController.toggleChattingActivity(MainContainerActivity.this, bid.order, isCall);
            }
        }, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,NetworkResponse networkResponse) {
				CacheHelper.getOrderListFromServer(MainContainerActivity.this, 0, null);
				Log.v("getBid", "getBid:error");

			}
		}, MainContainerActivity.this, url, Request.Method.GET, null, Global.user.getHttpHeaderParams(MainContainerActivity.this));
    }

    private void getConfirmedOrderList(final String bidId,final boolean isCall){
        String url = "https://api.service.example/api/v1/orders/?status=confirmed";
        VolleyController vc = new VolleyController();
        // The fetched list is not read; either outcome goes on to getBid when bidId is non-null.
        // On failure the back stack is cleared first.
        vc.getData(false, new VolleyController.GetDataCallBack(){
        
			@Override
			public void updateUI(JSONObject data,NetworkResponse networkResponse) {
            	if(bidId != null){
            		getBid(bidId,isCall);
            	}
			}
        },new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,NetworkResponse networkResponse) {
				if(bidId != null){
					clearAllFragment();
            		getBid(bidId,isCall);
            	}
			}
		}, MainContainerActivity.this, url, Request.Method.GET, null, Global.user.getHttpHeaderParams(MainContainerActivity.this));
    }


    private void ayiArrival(String message, final String orderId){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(MainContainerActivity.this);
    	
    	// Yes sends "1" and No sends "0" to confirmArrival for this order.
    	builder.setMessage(message).setTitle("提示").setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmArrival(orderId, "1");
			}
			
    	}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmArrival(orderId, "0");
			}
		});
    	
    	final AlertDialog ad = builder.create();
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        // The second setType replaces the first, so the window ends up as TYPE_SYSTEM_ALERT.
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        ad.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor Back can close the dialog, so one of the two buttons must
        // be chosen.
        ad.setCancelable(false);
        ad.show();
    }

    private void confirmArrival(String orderId, String isArrived){
        String url = "https://api.service.example/api/v1/orders/" + orderId + "/confirm_arrival";
        
        VolleyController vc = new VolleyController();
        // POSTs the yes/no answer as built by ArrivalJSON.getArrivalParams. Both the reply and any
        // error are only logged.
        vc.getData(false, new VolleyController.GetDataCallBack(){
        
			@Override
			public void updateUI(JSONObject data,NetworkResponse networkResponse) {
				Log.v("confirmArrival", "confirmArrival:"+data.toString());
			}
        }, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,NetworkResponse networkResponse) {
				Log.v("confirmArrival", "confirmArrival: error");

			}

		}, MainContainerActivity.this, url, Request.Method.POST, ArrivalJSON.getArrivalParams(isArrived), Global.user.getHttpHeaderParams(MainContainerActivity.this));
    }

    private void displayAlertDialog(String message, final String address, final String time){
        // Builds a message line followed by labeled address and time lines; the single button only
        // closes the dialog.
        new AlertDialog.Builder(MainContainerActivity.this).setTitle("提示").setMessage(message + "\n" +this.getResources().getString(R.string.address) +":"+address+"\n"+this.getResources().getString(R.string.time) +":"+time).setPositiveButton("是", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).show();
    }

	@Override
	public void onReceiveLocation(final BDLocation location) {
		
		Log.e("location.getLocType()", location.getLocType() + "");
		Log.e("Global.lastKnownLat", location.getLatitude() + "");
		Log.e("Global.lastKnownLng", location.getLongitude() + "");
		
		// Every callback counts toward the limit, including ones whose type or accuracy leads to
		// rejection.
		getLocationCount++;
		
		// Only GPS and network fixes are used; other location types count toward the limit but
		// change nothing.
		if(BDLocation.TypeGpsLocation == location.getLocType() || BDLocation.TypeNetWorkLocation == location.getLocType()){
			mLocation = LocationService.Convert_BD09_To_GCJ02(location.getLatitude(), location.getLongitude());
        	if(location != null && location.getCity() != null)
        	{
        		// The city name has the 市 character removed and is then URL-encoded into
        		// Global.CITY_NAME.
        		Global.CITY_NAME = URLEncoder.encode(location.getCity().replaceAll("市", ""));
        	}
        	
        	
        	// A fix counts as accurate at a radius of 200 or less. It is published to
        	// LocationService, saved for loadLastKnownLocation, copied to Global and ends polling.
        	// A fix with radius 350 is skipped, and polling continues until the limit is passed.
        	if(location.getRadius() <= 200){
        		
        		LocationService.getInstance(MainContainerActivity.this).mLocation = new Location(mLocation.lat, mLocation.lng);
        		LocationService.submitLocation(this, mLocation.lat, mLocation.lng);
                
                RecordDB.updateRecordTable(this, "last_known_lat", Double.toString(mLocation.lat));
                RecordDB.updateRecordTable(this, "last_known_lng", Double.toString(mLocation.lng));

				Global.lastKnownLat = mLocation.lat;
				Global.lastKnownLng = mLocation.lng;
				
				Log.e("store", Double.toString(mLocation.lat));
				Log.e("store", Double.toString(mLocation.lng));
				
	    		mLocationClient.stop();

        	}
		}
    	
    	// Once the count exceeds 10, polling stops even if no accurate fix was found.
    	if(getLocationCount > getLocationLimit){
    		mLocationClient.stop();
    	}
	}
}
