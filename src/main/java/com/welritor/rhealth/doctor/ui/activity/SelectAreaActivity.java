/*
 * Lets the user drill down through a hierarchy of areas and returns the chosen path as text to the
 * caller. Each instance loads the children of the parent id from its Intent through RequestManager
 * into a simple list adapter. Tapping a row checks, off the main thread, whether that area has
 * children of its own. If it does, the same activity is started for result one level deeper; if
 * not, the area name is returned at once. Results travel back up the chain through
 * onActivityResult, where each level prefixes its own choice before finishing.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 选择地址
 */
public class SelectAreaActivity extends BaseActionBarActivity {
    /**
     * Intent extra carrying the guid whose child areas this instance lists; it is only put by this
     * activity when it starts its next level.
     */
    private static final String PARENT_ID = "PARENT_ID";
    /**
     * Result extra holding the space-separated area path handed back to whoever started this
     * screen.
     */
    public static final String ADDRESS_TEXT = "ADDRESS_TEXT";

    private static final int REQUEST_AREA = 100;

    /**
     * Keeps its default when the Intent has no PARENT_ID, so the first instance in a chain
     * requests with the default value.
     */
    private String parentID = "";

    private MyAdapter adapter;

    /**
     * Name of the row last tapped at this level; onActivityResult prefixes it onto the path
     * returned by the deeper instance.
     */
    private String addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden, and if it does appear the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar actionBar = new ActionBar(this);
        setContentView(root, actionBar);
        root.addView(actionBar);

        root.setBackgroundColor(0xffd9d9d9);

        actionBar.setTitle("选择区域");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Id -1 is the action bar's back item; it closes this level without setting a
                // result.
                if (id == -1) {
                    finish();
                }
            }
        });

        //data
        Intent intent = getIntent();
        if (intent.hasExtra(PARENT_ID)) {
            parentID = intent.getStringExtra(PARENT_ID);
        }
        //content
        ListView listView = new ListView(this);
        // With no divider drawable, the 1-pixel divider height only leaves a gap between rows,
        // through which the grey root background shows.
        listView.setDivider(null);
        listView.setDividerHeight(1);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // Rows appear only when the request calls back; until then the adapter is empty and
        // nothing can be tapped.
        requestAreas();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AreaEntity areaEntity = adapter.getItem(position);
                // The child lookup runs on the io scheduler, and only the resulting Boolean comes
                // back on the main thread, where Intents are built and finish() is called.
                RxObservable.just(areaEntity)
                        .observeOn(Schedulers.io())
                        .map(new Func1<AreaEntity, Boolean>() {
                            @Override
                            public Boolean call(AreaEntity areaEntity) {
                                List<AreaEntity> areaEntities = DataManager.getAreasByParentID(areaEntity.getGuid());
                                // A null list and an empty list both mark the tapped area as a
                                // leaf.
                                return (areaEntities != null && areaEntities.size() > 0);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // Stored in both branches: a leaf returns it directly, and a
                                // branch needs it later to prefix the child's result.
                                addressText = areaEntity.getName();
                                if (aBoolean) {
                                    Intent intent = new Intent(SelectAreaActivity.this, SelectAreaActivity.class);
                                    intent.putExtra(PARENT_ID, areaEntity.getGuid());
                                    // The deeper instance answers through onActivityResult with
                                    // REQUEST_AREA.
                                    startActivityForResult(intent, REQUEST_AREA);
                                } else {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra(ADDRESS_TEXT, addressText);
                                    setResult(RESULT_OK, resultIntent);
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child, e.g. after its back item, leaves this level open so another area can
        // be chosen.
        if (requestCode == REQUEST_AREA && resultCode == RESULT_OK) {
            String address = data.getStringExtra(ADDRESS_TEXT);
            Intent intent = new Intent();
            // The name is prepended only when the returned text does not already contain it: this
            // level "A" and child text "B C" give "A B C", while a child text already containing
            // "A" is passed on unchanged.
            intent.putExtra(ADDRESS_TEXT, !address.contains(addressText) ? addressText + " " + address : address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void requestAreas() {
        needShowProgress("正在获取区域信息...");
        RequestManager.getAllDistrictByParentID(this, parentID, new RequestManager.RequestDelegate<List<AreaEntity>>() {
            @Override
            public void run(List<AreaEntity> result, RequestManager.RequestError error) {
                // On error the adapter keeps its previous rows, which are none on the first load;
                // the progress indicator is hidden in both cases.
                if (error == null) {
                    adapter.bindData(result);
                }
                needHideProgress();
            }
        });
    }

    /**
     * Keeps its own list, filled by copying in bindData; row ids are simply positions.
     */
    private class MyAdapter extends BaseAdapter {
        private List<AreaEntity> areaList = new ArrayList<>();

        public void bindData(List<AreaEntity> entityList) {
            areaList.clear();
            // Null or empty input leaves the list empty, but the refresh still runs so stale rows
            // disappear.
            if (entityList != null && entityList.size() > 0) {
                areaList.addAll(entityList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public AreaEntity getItem(int position) {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only TextViews are created here, so a recycled view can be cast directly; text and
            // styling are reapplied on every call.
            if (convertView == null) {
                convertView = new TextView(SelectAreaActivity.this);
            }
            TextView textView = (TextView) convertView;
            textView.setText(getItem(position).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(0xff212121);
            textView.setBackgroundResource(R.drawable.list_selector_white);
            textView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
            return convertView;
        }
    }
}
