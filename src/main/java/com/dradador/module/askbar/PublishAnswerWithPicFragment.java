/*
 * Lets the user write an answer to a question, attach pictures and publish it. A picked picture
 * arrives in clipsuccess, which shows a placeholder in the horizontal strip and uploads the file
 * on a background thread. The upload thread posts its result to uploadHandler, which swaps the
 * placeholder for an entry holding the returned URL. Publishing sends the text and imgList in one
 * answer request, and the same handler re-enables the publish item and closes the screen on
 * success. Any prefilled text comes from the hosting activity's "content" extra.
 */
package com.dradador.module.askbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradador.elearning.zte.R;
import com.dradador.android.widget.HorizontalListView;
import com.dradador.common.util.HttpUtils;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.askbar.adapter.QuestionAtttachsAdapter;
import com.dradador.module.askbar.bean.QuestionAttachBean;
import com.dradador.module.askbar.request.SetMyAnswerRequest;
import com.dradador.module.pic.AbsPictureFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishAnswerWithPicFragment extends AbsPictureFragment
		implements QuestionAtttachsAdapter.ItemDeltListener, AdapterView.OnItemClickListener {
	@BindView(R.id.content)
	EditText content;
	@BindView(R.id.question_imgs)
	View v_imgs;
	@BindView(R.id.question_imglist)
	HorizontalListView lv_imgs;

	/**
	 * Holds both finished uploads and placeholders, and the adapter shows this same list, so each
	 * change needs notifyDataSetChanged.
	 */
	private List<QuestionAttachBean> imgList = new ArrayList<QuestionAttachBean>();
	private QuestionAtttachsAdapter atAdapter;
	/**
	 * Kept apart from the answer request codes 10 and -10 so the handler can tell upload results
	 * from publish results.
	 */
	private static final int UPLOADSUCCESS = 100;
	private static final int UPLOADFAILED = 101;
	/**
	 * One shared placeholder entry stands in for every upload still running. It is added in
	 * clipsuccess and removed when an upload succeeds or fails.
	 */
	private QuestionAttachBean atBean = new QuestionAttachBean();
	private static final int MENUID_ADD = 1;
	private MenuItem menuItem;

	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(com.dradador.R.drawable.ic_item_default)
			.showImageOnFail(com.dradador.R.drawable.ic_item_default).build();

	/**
	 * Runs on the main thread. Answer request results re-enable the publish item. Codes 10 and -10 come
	 * from the answer request (sent, failed); UPLOADSUCCESS and UPLOADFAILED come from the upload
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Upload results skip this step, so a finished picture upload never re-enables a
			// publish item that is still waiting.
			if (menuItem != null && msg.what != UPLOADSUCCESS && msg.what != UPLOADFAILED) {
				menuItem.setEnabled(true);
			}
			switch (msg.what) {
			case -10:
				Toast.makeText(App.getInstance(), getString(R.string.reply_fail), Toast.LENGTH_SHORT).show();
				break;
			case 10:
				if (getActivity() != null)
					getActivity().finish();
				break;
			case UPLOADSUCCESS:
				String url = (String) msg.obj;
				try {
					// The upload response is expected to be JSON with a "Url" field; if parsing
					// fails, the raw response text is kept as the URL.
					JSONObject json = new JSONObject(url);
					url = json.getString("Url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// List.remove drops only the first copy, so with two uploads running there are two
				// placeholder copies and each result removes one.
				if (imgList.contains(atBean))
					imgList.remove(atBean);
				QuestionAttachBean bean = new QuestionAttachBean();
				bean.url = url;
				bean.isShow = false;
				imgList.add((bean));
				atAdapter.notifyDataSetChanged();
				break;
			case UPLOADFAILED:
				Toast.makeText(App.getInstance(), "图片上传失败", Toast.LENGTH_SHORT).show();
				// Removes one placeholder copy, the same way as the success case, so the strip
				// loses the slot of the failed picture.
				imgList.remove(atBean);
				atAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so onCreateOptionsMenu is called and the publish item appears.
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.publishanswerwithpic_layout, container, false);
		ButterKnife.bind(this, mView);
		init();
		atAdapter = new QuestionAtttachsAdapter(imgList, getActivity(), this);
		// An empty url marks the placeholder entry.
		atBean.url = "";
		lv_imgs.setAdapter(atAdapter);
		lv_imgs.setOnItemClickListener(this);
		String content = getActivity().getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			this.content.setText(content);
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, MENUID_ADD, Menu.NONE, getString(R.string.publish))
				.setTitle(getString(R.string.publish)).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENUID_ADD:
			// Kept so uploadHandler can re-enable this item when the answer request reports back.
			menuItem = item;
			if (TextUtils.isEmpty(content.getText().toString())) {
				Toast.makeText(App.getInstance(), getString(R.string.cannot_empty), Toast.LENGTH_SHORT).show();
			} else {
				// The question's id comes from the hosting activity's "ID" extra.
				String one_level_forumid = getActivity().getIntent().getStringExtra("ID");

				SetMyAnswerRequest request = new SetMyAnswerRequest(one_level_forumid, content.getText().toString(),
						uploadHandler, imgList);
				request.start();
				// Stays disabled until uploadHandler gets the answer request result, so a second tap cannot send
				// the answer twice.
				item.setEnabled(false);
				return super.onOptionsItemSelected(item);
			}

			// Empty text shows a message and sends nothing, and the item stays enabled.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@OnClick(R.id.addpic)
	public void addpic(ImageView addpic) {
		// Placeholders count too: with entries 0 to 4 present the size is 5, so the picker stays
		// closed; at 4 entries it still opens.
		if (imgList.size() > 4) {
			Toast.makeText(App.getInstance(), "最多上传5张图片", Toast.LENGTH_LONG).show();
		} else {
			content.clearFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(addpic.getWindowToken(), 0);
			picWindowVisvible();
		}
	}

	@Override
	public void clipsuccess(final String picPath) {
		v_imgs.setVisibility(View.VISIBLE);
		// The placeholder is added before the upload starts, so the strip shows a pending slot at
		// once.
		imgList.add(atBean);
		atAdapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serviceUrl = Global.getProperty("YXT_SERVICE");
					// Removes the last path segment of the service URL: "a/b/c/" has its final
					// character dropped, giving "a/b/c", whose last "/" is at index 3, so the
					// result is the first four characters, "a/b/".
					String serviceUrl1 = (String) serviceUrl.subSequence(0,
							serviceUrl.substring(0, serviceUrl.length() - 1).lastIndexOf("/") + 1);
					String url = HttpUtils.uploadFile(
							serviceUrl1 + "Services/MoblieUpload.ashx?orgid=YOUR_ORG_ID",
							new File(picPath));
					System.out.println(url);
					Message msg = new Message();
					msg.what = UPLOADSUCCESS;
					msg.obj = url;
					uploadHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a bad property or a failed upload, reaches the
					// handler as UPLOADFAILED, so the placeholder is always removed.
					uploadHandler.sendEmptyMessage(UPLOADFAILED);
				}
			}
		}).start();
	}

	@Override
	public void isLastItem(boolean isLast) {
		// Hides the whole strip whatever value isLast has.
		v_imgs.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a picture flips its isShow flag; uploaded entries start with it false.
		atAdapter.setmPosition(position);
		imgList.get(position).isShow = !imgList.get(position).isShow;
		atAdapter.notifyDataSetChanged();

	}
}
