/*
 * Builds the screen for posting a question: the user types text, may offer points, picks a
 * category in another activity, invites people found in another activity and attaches images
 * uploaded one at a time. On creation it fetches the user's available points through pointHandler
 * and, when the launching intent carries "content", prefills every field to re-ask an existing
 * question. The publish menu item validates the input, joins the invite map into
 * semicolon-separated strings and hands the parameters plus imgList to a submit request whose
 * reply arrives on mHandler. Each image upload runs on a worker thread, shows the shared
 * placeholder atBean in imgList while pending, and posts its result to mHandler too, which swaps
 * the placeholder for the uploaded URL.
 */
package com.dradador.module.askbar.doask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradador.elearning.zte.R;
import com.dradador.android.widget.HorizontalListView;
import com.dradador.common.CommonException;
import com.dradador.common.util.HttpUtils;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.askbar.adapter.InviateViewAdapter;
import com.dradador.module.askbar.adapter.QuestionAtttachsAdapter;
import com.dradador.module.askbar.bean.PersionBean;
import com.dradador.module.askbar.bean.QuestionAttachBean;
import com.dradador.module.askbar.request.GetEnablePoints;
import com.dradador.module.askbar.request.SubQuestionRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.pic.AbsPictureFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionFragment extends AbsPictureFragment implements View.OnClickListener,
        QuestionAtttachsAdapter.ItemDeltListener, AdapterView.OnItemClickListener {

    private static final int DOASK = 0;

    /**
     * Message code for a finished upload; msg.obj carries the raw server reply, which mHandler
     * parses for its "Url" value.
     */
    private static final int UPLOADSUCS = 1;

    /**
     * Message code for a failed upload, sent with no payload.
     */
    private static final int UPLOADFILED = 2;

    /**
     * Request codes passed to startActivityForResult and routed back in onActivityResult: the
     * people search, then the category picker.
     */
    public final static int SEARCHRESCODE = 3;

    public final static int CATAGORYCODE = 4;

    /**
     * Set true only when the submit reply is 10, and reset to false on each view creation; being
     * static, it can still be read after this activity finishes.
     */
    public static boolean SUBSUCC;

    /**
     * Invited people keyed by user id with the display name as value; cleared in onCreateView and
     * rebuilt into inviateList by initInviteList. Ids and names are joined over the same keySet,
     * so their order always matches.
     */
    public static Map<String, String> invitePeople = new HashMap<String, String>();

    @BindView(R.id.question_info)
    EditText et_info;
    @BindView(R.id.ask_question_points)
    EditText tv_point;
    @BindView(R.id.ask_question_sort)
    TextView tv_part;
    @BindView(R.id.ask_question_add)
    TextView tv_addBtn;

    @BindView(R.id.question_imgs)
    View questionImgs;

    @BindView(R.id.ask_question_grid)
    GridView gv_invite;
    @BindView(R.id.question_imglist)
    HorizontalListView imgListView;

    @BindView(R.id.inviate)
    LinearLayout inviateView;
    @BindView(R.id.catagory)
    LinearLayout catagoryView;
    @BindView(R.id.point)
    LinearLayout pointView;

    private QuestionAtttachsAdapter atAdapter;

    private InviateViewAdapter inviateAdapter;

    private MenuItem menuItem;

    /**
     * Category stays empty until chosen or prefilled, and publishing is refused while catagoryName
     * is empty.
     */
    private String catagoryId = "";
    private String catagoryName = "";
    private String inviteIds = "";
    private String inviteNames = "";
    /**
     * Available balance from the points reply; it stays 0 until that reply arrives, so any
     * positive offer made before then is rejected as lacking points.
     */
    private int points = 0;

    /**
     * Sent as "type" and "formId": "1" with an empty form id for a new question, switched to "0"
     * with the intent's "ID" by initQuestion.
     */
    private String type = "1";
    private String formId = "";

    private List<PersionBean> inviateList = new ArrayList<PersionBean>();
    private List<QuestionAttachBean> imgList = new ArrayList<QuestionAttachBean>();
    /**
     * One shared placeholder bean added to imgList while an upload runs; because it is one
     * instance, remove(atBean) takes out a single occurrence per upload result.
     */
    private QuestionAttachBean atBean = new QuestionAttachBean();

    /**
     * Image options that fall back to the default item drawable when a URL is empty or loading
     * fails.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(com.dradador.R.drawable.ic_item_default)
            .showImageOnFail(com.dradador.R.drawable.ic_item_default).build();

    /**
     * Receives the GetEnablePoints reply: 10 carries the Integer balance, -10 means the fetch
     * failed. Dismisses the progress dialog either way.
     */
    private Handler pointHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
            case 10:// success
                // The balance is stored before the hint is touched, so validation still uses it if
                // updating the hint throws and the error is swallowed.
                points = (Integer) msg.obj;
                try {
                    // For a balance of 30 the hint reads the current_points label followed by
                    // ":30".
                    tv_point.setHint(String.format(getString(R.string.current_points) + ":%d", msg.obj));
                } catch (Exception e) {

                }
                break;
            case -10:
                Toast.makeText(App.getInstance(), getString(R.string.fail_get_e), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }

        }
    };

    /**
     * Handles submit replies (10, -10, -18) and upload results (UPLOADSUCS, UPLOADFILED), so those
     * codes must stay distinct. Submit replies, not uploads, re-enable the publish item.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // menuItem is null until publish is first pressed; upload results leave it as it is so
            // a pending submit cannot be repeated.
            if (menuItem != null && msg.what != UPLOADSUCS && msg.what != UPLOADFILED) {
                menuItem.setEnabled(true);
            }
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
            case 10:// success
                Toast.makeText(App.getInstance(), getString(R.string.sucess_ask), Toast.LENGTH_LONG).show();
                // Success flags the static result and closes the hosting activity.
                SUBSUCC = true;
                getActivity().finish();
                break;
            case -10:
                Toast.makeText(App.getInstance(), getString(R.string.fail_adk), Toast.LENGTH_LONG).show();
                SUBSUCC = false;
                break;
            // This code clears the flag and re-enables publish without showing any message.
            case -18:
                SUBSUCC = false;
                break;
            case UPLOADSUCS:
                String url = (String) msg.obj;
                try {
                    // If the reply is not JSON with a "Url" field, url keeps the raw reply text.
                    url = new JSONObject(url).getString("Url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // replace the upload placeholder with the uploaded image
                if (imgList.contains(atBean)) {
                    imgList.remove(atBean);
                }
                // The uploaded image is appended with isShow false, so the list follows upload
                // completion order.
                QuestionAttachBean qAttach = new QuestionAttachBean();
                qAttach.url = url;
                qAttach.isShow = false;
                imgList.add(qAttach);
                atAdapter.notifyDataSetChanged();
                break;
            case UPLOADFILED:
                imgList.remove(atBean);
                atAdapter.notifyDataSetChanged();
                Toast.makeText(App.getInstance(), getString(R.string.fail_update_photo), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called and the publish item to appear.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.ask_question_fragment, container, false);
        ButterKnife.bind(this, mView);
        init();

        tv_addBtn.setOnClickListener(this);
        inviateView.setOnClickListener(this);
        catagoryView.setOnClickListener(this);
        pointView.setOnClickListener(this);
        // Touching the text field closes the picture pop-up; returning false lets the EditText
        // still take focus and place the cursor.
        et_info.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pop_win != null && pop_win.getVisibility() == View.VISIBLE) {
                    popMiss();
                }

                return false;
            }
        });
        atAdapter = new QuestionAtttachsAdapter(imgList, getActivity(), this);
        atBean.url = "";

        imgListView.setAdapter(atAdapter);
        imgListView.setOnItemClickListener(this);

        // Clears invitations left by an earlier screen; it must run before initQuestion, which
        // refills the map.
        invitePeople.clear();
        inviateAdapter = new InviateViewAdapter(inviateList, getActivity());
        gv_invite.setAdapter(inviateAdapter);

        SUBSUCC = false;
        iniProgress();
        // Starts the points fetch; progress set up just before is dismissed by pointHandler.
        sendRequest();
        if (getActivity().getIntent().hasExtra("content")) {// 转问
            initQuestion();
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.question_imgbtn)
    public void addAttach(TextView imgBtn) {
        // The size includes a pending placeholder. With four entries the picker still opens; with
        // five it shows the photo_atmost message.
        if (imgList.size() > 4) {
            Toast.makeText(App.getInstance(), getString(R.string.photo_atmost), Toast.LENGTH_LONG).show();
        } else {
            picWindowVisvible();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // SHOW_AS_ACTION_ALWAYS keeps publish in the action bar; its id DOASK is matched in
        // onOptionsItemSelected.
        menu.add(0, DOASK, 0, getString(R.string.new_publish)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case DOASK:
            // Kept so mHandler can re-enable the item when the submit reply arrives.
            menuItem = item;
            if (pop_win != null && pop_win.getVisibility() == View.VISIBLE) {
                popMiss();
            }
            // Trimmed, so text of only whitespace counts as empty and nothing is sent.
            if (TextUtils.isEmpty(et_info.getText().toString().trim())) {
                Toast.makeText(App.getInstance(), getString(R.string.input_question), Toast.LENGTH_LONG).show();
            } else {
                int mPoints = 0;
                // An empty points field means offering 0 points.
                if (TextUtils.isEmpty(tv_point.getText().toString())) {
                    mPoints = 0;
                } else {
                    try {
                        mPoints = Integer.parseInt(tv_point.getText().toString());
                    } catch (NumberFormatException e) {
                        // Unparsable text starting with "-" shows less_zero; anything else, such
                        // as letters or a number too large for int, shows lack_score. The break
                        // leaves the switch without submitting.
                        Toast.makeText(App.getInstance(), getString(tv_point.getText().toString().startsWith("-")
                                ? R.string.less_zero : R.string.lack_score), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                // An empty field skips both checks. With a balance of 20, offering 30 shows
                // lack_score; offering -5 passes the balance test and then shows less_zero.
                if (TextUtils.isEmpty(tv_point.getText().toString())) {

                } else if (points < mPoints) {
                    Toast.makeText(App.getInstance(), getString(R.string.lack_score), Toast.LENGTH_LONG).show();
                    break;
                } else if (mPoints < 0) {
                    Toast.makeText(App.getInstance(), getString(R.string.less_zero), Toast.LENGTH_LONG).show();
                    break;
                }

                if (TextUtils.isEmpty(catagoryName)) {
                    Toast.makeText(App.getContext(), getString(R.string.select_type), Toast.LENGTH_LONG).show();

                } else if (et_info.getText().toString().length() > 100) {
                    Toast.makeText(App.getContext(), getString(R.string.most_char), Toast.LENGTH_LONG).show();
                } else {
                    iniProgress();
                    // Rebuilt on every press so repeated attempts do not pile up. For ids 7 and 9
                    // named X and Y this gives "7;9;" and "X;Y;", in the map's iteration order.
                    inviteIds = "";
                    inviteNames = "";
                    if (invitePeople != null && invitePeople.size() > 0) {
                        for (String k : invitePeople.keySet()) {
                            inviteIds += k + ";";
                            inviteNames += invitePeople.get(k) + ";";
                        }
                    }
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("type", type);
                    param.put("formId", formId);
                    param.put("txtQuestionTitle", et_info.getText().toString());
                    param.put("txtScore", mPoints + "");
                    param.put("CatalogID", catagoryId);
                    param.put("CatalogName", catagoryName);
                    param.put("InvitedUserIDs", inviteIds);
                    param.put("InvitedUserNames", inviteNames);

                    // The request gets imgList itself, together with the parameter map built
                    // above.
                    SubQuestionRequest request = new SubQuestionRequest(URLUtil.SERVER_IP + "SetMyQuestion", mHandler,
                            param, imgList);
                    request.start();
                    // Stays disabled until the submit reply re-enables it.
                    item.setEnabled(false);
                }
            }
            break;
        }
        // The parent is called for every item, including after an early break from validation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case SEARCHRESCODE:
            // The invite grid is rebuilt from the static map whatever the result code, since the
            // choices are read from invitePeople rather than from the returned intent.
            initInviteList();
            break;
        case CATAGORYCODE:
            // A cancelled pick returns no data, so the previous category is kept.
            if (data != null) {
                catagoryName = data.getStringExtra("deptName");
                catagoryId = data.getStringExtra("deptId");
                tv_part.setText(catagoryName);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.inviate:
            if (pop_win != null && pop_win.getVisibility() == View.VISIBLE) {
                popMiss();
            }
            break;
        case R.id.catagory:
            if (pop_win != null && pop_win.getVisibility() == View.VISIBLE) {
                popMiss();
            }
            Intent catagoryIntent = new Intent(getActivity(), AskCatagoryActivity.class);
            startActivityForResult(catagoryIntent, CATAGORYCODE);
            break;
        case R.id.point:
            if (pop_win != null && pop_win.getVisibility() == View.VISIBLE) {
                popMiss();
            }
            break;
        case R.id.ask_question_add:
            Intent intent = new Intent(getActivity(), SearchPeopleActivity.class);
            startActivityForResult(intent, SEARCHRESCODE);

            break;
        default:
            break;
        }
    }

    /**
     * Called with the path of a clipped picture. The placeholder is added on the UI thread before
     * the upload starts, so the pending slot shows at once.
     */
    @Override
    public void clipsuccess(final String picPath) {
        questionImgs.setVisibility(View.VISIBLE);
        imgList.add(atBean);
        atAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String serviceUrl = Global.getProperty("YXT_SERVICE");
                    // Cuts the configured service URL back to its parent path: for "a/b/c/"
                    // dropping the last character gives "a/b/c", the last "/" sits at index 3, so
                    // the base becomes "a/b/".
                    String serviceUrl1 = (String) serviceUrl.subSequence(0,
                            serviceUrl.substring(0, serviceUrl.length() - 1).lastIndexOf("/") + 1);
                    String url = HttpUtils.uploadFile(serviceUrl1
                            + "Services/MoblieUpload.ashx?orgid=YOUR_ORG_ID", new File(picPath));
                    // The result goes through mHandler because the list and adapter may only be
                    // changed on the UI thread.
                    Message msg = new Message();
                    msg.what = UPLOADSUCS;
                    msg.obj = url;
                    mHandler.sendMessage(msg);
                } catch (CommonException e) {
                    // mHandler removes the placeholder from imgList on UPLOADFILED.
                    Message msg = new Message();
                    msg.what = UPLOADFILED;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取可用积分
     */
    private void sendRequest() {
        // Its reply, 10 with the balance or -10, is handled by pointHandler.
        GetEnablePoints request = new GetEnablePoints(URLUtil.SERVER_IP + "GetPoints", pointHandler);
        request.start();
    }

    /**
     * Reads the question to re-ask from the launching intent. Invited ids and names are paired by
     * index, so the names list must be at least as long as the ids list.
     */
    private void initQuestion() {
        Intent intent = getActivity().getIntent();
        // 问题内容
        et_info.setText(intent.getStringExtra("content"));
        // 积分
        tv_point.setText(intent.getStringExtra("point"));
        // 分类
        catagoryId = intent.getStringExtra("catalogId");
        catagoryName = intent.getStringExtra("catalogName");
        tv_part.setText(catagoryName);
        // 邀请
        List<String> ids = intent.getStringArrayListExtra("invitedUserId");
        List<String> names = intent.getStringArrayListExtra("invitedUserName");
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                invitePeople.put(ids.get(i), names.get(i));
            }
        }
        initInviteList();
        // 图片
        List<String> urlList = intent.getStringArrayListExtra("attachmentsView");
        if (urlList != null && urlList.size() > 0) {
            questionImgs.setVisibility(View.VISIBLE);
        }
        if (urlList != null) {
            for (int i = 0; i < urlList.size(); i++) {
                QuestionAttachBean bean = new QuestionAttachBean();
                bean.url = urlList.get(i);
                // Prefilled images keep the bean's default fields and are added before any upload,
                // so they come first in the strip.
                imgList.add(bean);
            }
        }
        atAdapter.notifyDataSetChanged();
        // Marks the submit as a resubmission of the form given by the intent's "ID".
        type = "0";
        formId = intent.getStringExtra("ID");
    }

    /**
     * 初始化邀请列表
     */
    private void initInviteList() {
        // Rebuilds inviateList from scratch on each call, so entries follow the map's iteration
        // order rather than the order people were picked.
        if (invitePeople != null) {
            inviateList.clear();
            for (String k : invitePeople.keySet()) {
                PersionBean bean = new PersionBean();
                bean.CnName = invitePeople.get(k);
                bean.ID = k;
                inviateList.add(bean);
            }
            inviateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tells the adapter which row was tapped and flips that image's isShow flag, then redraws
        // the strip.
        atAdapter.setmPosition(position);
        imgList.get(position).isShow = !imgList.get(position).isShow;
        atAdapter.notifyDataSetChanged();
    }

    @Override
    public void isLastItem(boolean isLast) {
        questionImgs.setVisibility(View.GONE);
    }
}
