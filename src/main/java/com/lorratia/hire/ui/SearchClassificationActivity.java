/*
 * Sub-category grid for one job category: the launching intent supplies a title and a parent id,
 * the list is requested from the server when a network is available, and the response fills a grid
 * of categories. The request runs through GetRequestValue, which reports back to handlerJob. The
 * handler parses the JSON, builds jobCataList and its adapter on success, shows a toast for the
 * known failure codes, and dismisses the progress dialog after each message. Tapping a grid cell
 * opens SearchResultActivity for that category's id.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.SearchSubJobAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.JobCataEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassificationActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView back;
    TextView titleTv;
    private GridView hotJobGdv;
    /**
     * Filled only from a code-100 response and null until then; it backs both the adapter and the
     * positions used in onItemClick.
     */
    private List<JobCataEntity> jobCataList;
    private SearchSubJobAdapter adapter;
    /**
     * Request helper; its results come back as messages on handlerJob.
     */
    private GetRequestValue value;
    private CustomProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_classification);
        AppManager.getAppManager().addActivity(this);
        value = new GetRequestValue();
        getView();
    }

    private void getView() {
        Intent intent = getIntent();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        // A missing title extra shows the text "null", because string concatenation turns null
        // into that word.
        titleTv.setText("" + intent.getStringExtra("title"));

        hotJobGdv = (GridView) findViewById(R.id.hotJobGdv);
        hotJobGdv.setOnItemClickListener(this);

        mDialog = new CustomProgressDialog(SearchClassificationActivity.this);

        // Defaults to 0 when the id extra is absent; the value becomes the parent query parameter.
        int id = intent.getIntExtra("id", 0);
        // Without a connection no request is made and no dialog shows, so the grid stays empty.
        if (LorratiaApplication.isNetworkConnected(SearchClassificationActivity.this)) {
            mDialog.show();
            // Outside taps cannot dismiss the dialog; it closes only from handlerJob.
            mDialog.setCanceledOnTouchOutside(false);
            value.getResult(getJobCataUrl(id, "0"), handlerJob);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the query by plain concatenation: parent 12 with "0" gives ServerUrl.getJobCata
     * followed by "?parent=12&recommannd=0".
     */
    public String getJobCataUrl(int parent, String recommannd) {
        return ServerUrl.getJobCata + "?parent=" + parent + "&recommannd=" + recommannd;
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and can update the grid
     * and the dialog.
     */
    Handler handlerJob = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Only this what value is parsed; any other message goes straight to dismissing
                // the dialog.
                case 2184:

                    // A null object or an empty string counts as a server failure.
                    if (msg.obj == null || "".equals(msg.obj)) {
                        CustomToast.showToast(SearchClassificationActivity.this,
                                "服务器异常", Toast.LENGTH_SHORT);
                    } else {
                        String josn = "" + msg.obj.toString();
                        System.out.println("-------" + josn);

                        try {
                            JSONObject obj = new JSONObject(josn);
                            switch (obj.getInt("code")) {
                                case 100:

                                    // The list is rebuilt on each successful response, not merged
                                    // with the old one.
                                    jobCataList = new ArrayList<JobCataEntity>();
                                    if (obj.getString("desp") != null) {
                                        // desp holds the array as a JSON string, so it is parsed a
                                        // second time; each element needs id, name, desp and icon,
                                        // or a JSONException ends the loop.
                                        JSONArray array = new JSONArray(obj.getString("desp"));
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject js = array.getJSONObject(i);

                                            JobCataEntity entity = new JobCataEntity();

                                            entity.setId(js.getInt("id"));
                                            entity.setName(js.getString("name"));
                                            entity.setDesp(js.getString("desp"));
                                            entity.setIcon(js.getString("icon"));
                                            jobCataList.add(entity);
                                        }
                                    }
                                    // The adapter is replaced by one over the new list; when
                                    // parsing throws, this step is skipped and the grid keeps its
                                    // old content.
                                    adapter = new SearchSubJobAdapter(
                                            SearchClassificationActivity.this, jobCataList);

                                    hotJobGdv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    break;
                                // Codes 101 and 103 only show a toast; any other code leaves the
                                // grid unchanged.
                                case 101:

                                    CustomToast.showToast(SearchClassificationActivity.this,
                                            "没有符合条件的数据", Toast.LENGTH_SHORT);
                                    break;
                                case 103:

                                    CustomToast.showToast(SearchClassificationActivity.this,
                                            "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
                                    break;
                            }

                        } catch (JSONException e) {
                            // Parse errors are printed and not shown to the user; the dialog is
                            // still dismissed below.
                            e.printStackTrace();
                        }

                    }
                    break;
            }
            // 收回进度条
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent search = new Intent(SearchClassificationActivity.this, SearchResultActivity.class);

        // arg2 is the tapped position, which indexes jobCataList because the adapter was built
        // over that same list.
        search.putExtra("id", jobCataList.get(arg2).getId());
        // Index 3 goes with the id extra here, whereas RippleActivity sends index 1 with a title.
        search.putExtra("index", 3);
        startActivity(search);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }
}
