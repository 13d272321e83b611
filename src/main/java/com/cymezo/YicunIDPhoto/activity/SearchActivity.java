/*
 * Search screen for ID-photo specs. onStart fills two tag layouts: hot words and up to ten history
 * keywords loaded through LocalOrderStore. Hot words are parsed as a JSON string array from the
 * value stored under hot_search, or taken from a resource array when that value is empty. Tapping
 * a tag or the search button calls searchSpecs, which sends an asynchronous Retrofit request. The
 * response then toggles four areas (history, error, hot words and results) to show results, an
 * empty-result message or the idle lists. Tapping a result opens SpecInfoActivity with that Spec
 * and the mode received from MainActivity.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.adapter.SpecAdapter;
import com.cymezo.YicunIDPhoto.api.ApiClient;
import com.cymezo.YicunIDPhoto.api.ApiService;
import com.cymezo.YicunIDPhoto.domain.Spec;
import com.cymezo.YicunIDPhoto.domain.bean.SpecBean;
import com.cymezo.YicunIDPhoto.util.LocalOrderStore;
import com.cymezo.YicunIDPhoto.util.Logger;
import com.cymezo.YicunIDPhoto.util.NetworkUtils;
import com.cymezo.idPhotoVerify.view.SearchEditText;
import com.cymezo.idPhotoVerify.view.Tag.FlowTagLayout;
import com.cymezo.idPhotoVerify.view.Tag.OnTagClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnTouchListener,AdapterView.OnItemClickListener
        ,SearchEditText.OnForkClickListener
        ,SearchEditText.OnSearchClickListener,OnTagClickListener{
    private LinearLayout searchRoot;
    private LinearLayout cacheRoot;
    private RelativeLayout errorRoot;
    private ListView  specListView;
    private ProgressDialog progressDialog;
    private SearchEditText searchEditText;
    private LinearLayout hotWordRoot;
    private LocalOrderStore historyStore;
    /**
     * The same list is handed to cacheTagLayout, so changes made in place become visible after
     * reloadData; it stays null when loadHistory returns null, until a keyword is saved.
     */
    private List<String> cacheWords;
    private FlowTagLayout cacheTagLayout;
    private FlowTagLayout hotWordTagLayout;
    /**
     * Its value is expected to be a JSON array of strings.
     */
    private static final String HOT_SEARCH_KEY = "hot_search"; //友盟中线上的搜索词的key
    /**
     * Backing list of specAdapter; searches clear and refill this instance instead of replacing
     * it, so the adapter keeps seeing it.
     */
    private List<Spec> specs;
    private List<String> hotWords;
    private SpecAdapter specAdapter;
    /**
     * Mode from MainActivity, 0 when absent, passed on unchanged to SpecInfoActivity.
     */
    private int activitySwitch = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在努力加载中...");

        // The literal equals MainActivity.ACTIVITY_SWITCH_KEY.
        activitySwitch = getIntent().getIntExtra("activity_switch",0);

        historyStore = new LocalOrderStore(this);
        searchRoot = findViewById(R.id.search_activity_root);
        // activity_search also serves the newer search screen, which hides this screen's search box.
        searchRoot.setVisibility(View.VISIBLE);
        // Touching the root moves focus to the root, away from the search box.
        searchRoot.setOnTouchListener(this);
        cacheRoot = findViewById(R.id.cache_root);
        errorRoot = findViewById(R.id.error_root);
        hotWordRoot = findViewById(R.id.hot_word_root);
        specListView = findViewById(R.id.search_spec_list_view);
        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.setOnSearchClickListener(this);
        searchEditText.setOnForkClickListener(this);

        specs = new ArrayList<>();
        specAdapter = new SpecAdapter(this,specs);
        specListView.setAdapter(specAdapter);
        specListView.setOnItemClickListener(this);

    }

    /**
     * Runs on every return to the screen, so hot words and history are reloaded each time. History
     * stays hidden when it is empty or when the result list or error view is showing, which keeps
     * a result list in place after returning from SpecInfoActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //展示热词,热词是按顺序展示的
        String hotWordStr = com.umeng.c.a_2.a().a(this,HOT_SEARCH_KEY);
        //展示历史记录
        cacheWords = historyStore.loadHistory();
        if(hotWordStr==null || hotWordStr.length() == 0 ){
           hotWords = Arrays.asList(getResources().getStringArray(R.array.cache_word));
        } else {
            hotWords = JSON.parseArray(hotWordStr, String.class);
        }
        hotWordTagLayout = findViewById(R.id.hotword_tag_layout);
        hotWordTagLayout.setOnTagClickListener(this);
        hotWordTagLayout.setLists(hotWords);
        hotWordTagLayout.reloadData();

        cacheTagLayout = findViewById(R.id.cache_tag_layout);
        cacheTagLayout.setOnTagClickListener(this);
        cacheTagLayout.setLists(cacheWords);
        if(cacheWords == null || cacheWords.size() == 0
                ||specListView.getVisibility() == View.VISIBLE
                ||errorRoot.getVisibility() == View.VISIBLE){
            cacheRoot.setVisibility(View.GONE);
        } else {
            cacheRoot.setVisibility(View.VISIBLE);
            cacheTagLayout.reloadData();
        }
    }

    /**
     * 根据触摸隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here; each one hides the soft keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the root's normal touch handling still
        // runs.
        searchRoot.requestFocus();
        return false;
    }

    @Override
    public void onItemClick(FlowTagLayout parent, int position) {
        // The tag layout is compared by identity to pick which list the position indexes.
        if(parent == cacheTagLayout){
            searchSpecs(cacheWords.get(position));
        }else if(parent ==hotWordTagLayout){
            searchSpecs(hotWords.get(position));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 根据关键字查询证件照规格
     */
    private void searchSpecs(final String keyword){
        // The order matters: the network check returns before the progress dialog is shown, and
        // the keyword is written into the box with the cursor at its end before the blank check,
        // so even a rejected keyword appears in the box. For example, a keyword of two spaces
        // trims to empty, dismisses the dialog, shows a toast and sends no request.
        if(!NetworkUtils.isNetworkAvailable(SearchActivity.this)){
            Logger.showToast("未检测到网络");
            return ;
        }
        progressDialog.show();
        //隐藏键盘
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
       //将选中的热词显示在输入框中并且将光标放至末尾
        searchEditText.requestFocus();
        searchEditText.setText(keyword);
        Editable edit = searchEditText.getText();
        Selection.setSelection(edit, edit.length());

        if (keyword.trim().isEmpty()) {
            progressDialog.dismiss();
            Logger.showToast("请输入有效内容", Toast.LENGTH_LONG);
            return;
        } else {
            ApiClient.getInstance().create(ApiService.class).searchSpecs(keyword).enqueue(new Callback<SpecBean>() {
                @Override
                public void onResponse(Call<SpecBean> call, Response<SpecBean> response) {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Callbacks run on the main thread, so the views can be changed here directly;
                    // the keyword is added to history on any response and also on failure.
                    Log.d("API", "请求的网址" + call.request().url());
                    // 将新的搜索记录展示在视图中
                    saveHistoryKeyword(keyword);
                    // A null body, as on a non-success status, or null specs is reported as a
                    // server error and leaves history and hot words visible.
                    if(response.body()!=null&&response.body().getSpecs()!=null){
                        specs.clear();
                        specs.addAll(response.body().getSpecs());
                        // An empty result shows the error view with the hot words; a non-empty one
                        // shows only the list and refreshes the adapter.
                        if(specs.size() == 0){
                            cacheRoot.setVisibility(View.GONE);
                            errorRoot.setVisibility(View.VISIBLE);
                            hotWordRoot.setVisibility(View.VISIBLE);
                            specListView.setVisibility(View.GONE);
                        } else {
                            cacheRoot.setVisibility(View.GONE);
                            errorRoot.setVisibility(View.GONE);
                            hotWordRoot.setVisibility(View.GONE);
                            specListView.setVisibility(View.VISIBLE);
                            specAdapter.notifyDataSetChanged();
                        }

                    } else {
                        cacheRoot.setVisibility(View.VISIBLE);
                        errorRoot.setVisibility(View.GONE);
                        hotWordRoot.setVisibility(View.VISIBLE);
                        specListView.setVisibility(View.GONE);
                        Logger.showToast("无法连接到服务器，请重试");
                    }


                }
                @Override
                public void onFailure(Call<SpecBean> call, Throwable t) {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A failed request shows the same idle state and toast as a null body.
                    cacheRoot.setVisibility(View.VISIBLE);
                    errorRoot.setVisibility(View.GONE);
                    hotWordRoot.setVisibility(View.VISIBLE);
                    specListView.setVisibility(View.GONE);
                    Logger.showToast("无法连接到服务器，请重试");
                    //更新缓存记录
                    saveHistoryKeyword(keyword);
                }
            });
        }
    }

    /**
     * Moves keyword to the front of the history, keeps at most ten entries, then persists the list
     * and refreshes the tags. For example, with ten saved words, an existing word is removed and
     * reinserted first, leaving ten. A new word makes eleven, and the last, oldest one is dropped.
     */
    private void saveHistoryKeyword(String keyword){
        // A new list is created and handed to the tag layout, so the layout and the store see the
        // same instance from then on.
        if(cacheWords == null){
            cacheWords = new ArrayList<>();
            cacheTagLayout.setLists(cacheWords);
        }
        //移除重复的关键字
        for(int i = 0;i< cacheWords.size();i++){
            if(cacheWords.get(i).equals(keyword)){
                cacheWords.remove(i);
            }
        }
        cacheWords.add(0,keyword);
        //删除最老的记录
        if(cacheWords.size()>10){
            cacheWords.remove(cacheWords.size()-1);
        }
        historyStore.saveHistory(cacheWords);
        cacheTagLayout.reloadData();
    }

    @Override
    public void onSearchClick(View v) {
        String searchWords = searchEditText.getText().toString();
        //默认关键字
        if(searchWords.trim().equals("")){
            // A blank box searches this fixed default keyword, so the blank check in searchSpecs
            // is reached only through tags.
            searchWords = "413";
        }
        searchSpecs(searchWords);
    }

    /**
     * The clear button returns to the idle state: history when there is any, hot words, no error
     * view and no results.
     */
    @Override
    public void onForkClick() {
        if (cacheWords != null && cacheWords.size() !=0){
            cacheRoot.setVisibility(View.VISIBLE);
        }else{
            cacheRoot.setVisibility(View.GONE);
        }
        hotWordRoot.setVisibility(View.VISIBLE);
        errorRoot.setVisibility(View.GONE);
        specListView.setVisibility(View.GONE);
    }
    /**
     * Asks for confirmation. On confirm, an empty list is persisted, the in-memory history is
     * cleared and its area is hidden; cancel does nothing.
     */
    public void deleteCache(View view){
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否清除历史搜索记录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        historyStore.saveHistory(new ArrayList<String>());
                        cacheWords.clear();
                        cacheTagLayout.reloadData();
                        cacheRoot.setVisibility(View.GONE);
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped Spec is taken from the same list the adapter shows, and the mode is forwarded
        // under MainActivity's key.
        Intent intent = new Intent(this, SpecInfoActivity.class);
        intent.putExtra("spec", specs.get(position));
        intent.putExtra(MainActivity.ACTIVITY_SWITCH_KEY,activitySwitch);
        startActivity(intent);
    }

}
