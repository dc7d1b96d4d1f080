package com.zaltenor.miaosheng.app.activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.EmoticonGVAdapter;
import com.zaltenor.miaosheng.app.adapter.FaceVPAdapter;
import com.zaltenor.miaosheng.app.bean.EmoticonBean;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class OtherRoomActivity extends MiaoShengBaseActivity 
implements View.OnClickListener,AGEventHandler,Observer{
    private LinearLayout chat_face_container;
    private LinearLayout mDotsLayout;
    private ViewPager mViewPager;
    
    private int columns = 5;
    private int rows = 2;
    private List<View> views = new ArrayList<View>();
    private String mUserId;
    private String mUserName;
    private String mUserAvatar;
    private boolean isClickableBiaoQing = true;
    
    private List<EmoticonBean> mEmoticonList = new ArrayList<EmoticonBean>();
    private boolean isEmoticonShow = false;
    
    private void InitViewPager(){
    	// Pages and dots are appended to the existing lists, so running this twice duplicates
    	// them.
    	for (int i = 0; i < getPagerCount(); i++) {
    		views.add(viewPagerItem(i));
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(16, 16);
    		mDotsLayout.addView(dotsItem(i), params);
    	}
    	FaceVPAdapter mVpAdapter =new FaceVPAdapter(views);
    	mViewPager.setAdapter(mVpAdapter);	
    	// mEmoticonList must hold at least one item before this runs. With no pages there is no
    	// dot, and getChildAt(0) returns null.
    	mDotsLayout.getChildAt(0).setSelected(true);
    }
    

    
	private View viewPagerItem(int position) {
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.face_gridview, null);// 表情布局
	    GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
	    // 每页最多 columns * rows 个表情
	    final List<EmoticonBean> subList = new ArrayList<EmoticonBean>();
	    // The end index is clamped to the list size, so the last page may be short. With 23
	    // emoticons and 10 per page, page 2 takes items 20 to 22. The items are copied into their
	    // own list rather than kept as a subList view.
	    subList.addAll(mEmoticonList
	            .subList(position * (columns * rows),
	                    (columns * rows) * (position + 1) > mEmoticonList
	                            .size() ? mEmoticonList.size() : (columns * rows)
	                            * (position + 1)));

	    EmoticonGVAdapter mGvAdapter = new EmoticonGVAdapter(this, subList);
	    gridview.setAdapter(mGvAdapter);
	    gridview.setNumColumns(columns);
	    // 单击表情执行的操作
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	            // This position is the item's index within this page's subList, not the page
	            // number it shadows, so it stays below columns * rows.
	            String emotName = subList.get(position).getEmoticonName();
	            
		    	if(isClickableBiaoQing){
	            	if("microphone".equals(emotName)){//麦克风
	            		// This gives 1 to 8. The dice below gives 1 to 6, and each card gives 1 to
	            		// 13.
	            		int microPos = (int) (Math.random()*8)+1;
	            		int microindex = Utils.playMicroPhoneByIndex(microPos+"");
	            		playEmotionByMembId(mUserId,microindex,emotName,"");
	            		sendMessage(
	 	            		100015,//消息类型
	 	            		"",//消息内容
	 	            		emotName,//表情名称
	 	            		microPos+"",//麦克风序号
	 	            		"",
	 	            		"",
	 	            		mUserId,//用户ID
	 	            		mUserName,//用户昵称
	 	            		mUserAvatar//用户头像
	 	            	);
	            	}else if("dice".equals(emotName)){//骰盅摇动
	            		int dicesize = (int) (Math.random()*6)+1;
	            		int dicIndex = Utils.playDiceByIndex(dicesize+"");
	            		playEmotionByMembId(mUserId,dicIndex,emotName,"");
	            		sendMessage(
	 	            		100015,//消息类型
	 	            		"",//消息内容
	 	            		emotName,//表情名称
	 	            		dicesize+"",//骰子大小
	 	            		"",
	 	            		"",
	 	            		mUserId,//用户ID
	 	            		mUserName,//用户昵称
	 	            		mUserAvatar//用户头像
	 	            	);
	            		
	            	}else if("card".equals(emotName)){//扑克牌
	            		// The three cards are drawn independently, so repeats are possible.
	            		int car1 = (int) (Math.random()*13)+1;
	            		int car2 = (int) (Math.random()*13)+1;
	            		int car3 = (int) (Math.random()*13)+1;
	            		// Cards are spaced for local display but comma-separated in the message.
	            		String cardnumspan = Utils.checkCardNum(car1)+"  "+Utils.checkCardNum(car2)+"  "+Utils.checkCardNum(car3);
	            		String cardnumsend = Utils.checkCardNum(car1)+","+Utils.checkCardNum(car2)+","+Utils.checkCardNum(car3);
	            		playEmotionByMembId(mUserId,R.drawable.card01,emotName,cardnumspan);
	            		sendMessage(
	    	            		100015,//消息类型
	    	            		"",//消息内容
	    	            		emotName,//表情名称
	    	            		cardnumsend,//扑克牌数字:，隔开
	    	            		"",
	    	            		"",
	    	            		mUserId,//用户ID
	    	            		mUserName,//用户昵称
	    	            		mUserAvatar//用户头像
	    	            	);
	            	}else{
	            		
	            		playEmotionByMembId(mUserId,subList.get(position).getEmoticonRes(),emotName,"");
	            		sendMessage(
	    	            		100015,//消息类型
	    	            		"",//消息内容
	    	            		emotName,//表情名称
	    	            		"-1",
	    	            		"",
	    	            		"",
	    	            		mUserId,//用户ID
	    	            		mUserName,//用户昵称
	    	            		mUserAvatar//用户头像
	    	            	);
	            	}

	            	chat_face_container.setVisibility(View.GONE);
	            	isEmoticonShow = false;
	            	// Once this is false, every later tap only shows the toast until the flag is
	            	// set true again.
	            	isClickableBiaoQing =false;
		    	}else{
		    		ToastUtil.showToast(OtherRoomActivity.this, "请勿频繁点击！");
		    	}
	        }
	    });
	    return gridview;
	}
	
	private ImageView dotsItem(int position) {
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.dot_image, null);
    	ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
    	// Each dot's id equals its page index.
    	iv.setId(position);
    	return iv;
    }
	
    private int getPagerCount() {
        int count = mEmoticonList.size();
        // This rounds up: 23 emoticons give 3 pages, 20 give 2, and an empty list gives 0.
        return count % (columns * rows) == 0 ? count / (columns * rows)
                : count / (columns * rows) + 1;
    }
}
