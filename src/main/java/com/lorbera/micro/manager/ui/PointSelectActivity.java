/*
 * Lets a manager pick knowledge points for a lesson from a three-level tree and return the picks
 * to the caller as an activity result. getList fetches the tree for microId and switches the
 * MultiStateView between loading, empty, error and content. ListAdapter.setList flattens the tree
 * into one list of rows, each tagged with a level and a parent id. Expansion is kept in
 * showParentId and selection in selectList; each change replaces the list and calls
 * notifyDataSetChanged. The first load and every later pick change go through updateResult, so the
 * current picks are always the pending result when the screen closes.
 */
package com.lorbera.micro.manager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.api.ApiLessonForManager;
import com.lorbera.micro.manager.model.LessonPointModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointSelectActivity extends BaseActivity {
    private String microId;
    /**
     * Picks passed in by the caller; each setList copies them into the adapter's selectList, so a
     * reload resets the selection to these.
     */
    private List<LessonPointModel> selectIds = new ArrayList<>();
    MultiStateView multiStateView;
    ListView listView;
    ListAdapter adapter;

    /**
     * The caller receives the chosen points in onActivityResult under the "list" extra with this
     * requestCode. The cast only satisfies putExtra, so the list object itself must be
     * Serializable at runtime.
     */
    public static void actionStart(final Activity activity, String microId, List<LessonPointModel> selectIds, int requestCode) {
        Intent intent = new Intent(activity, PointSelectActivity.class);
        intent.putExtra("microId", microId);
        intent.putExtra("selectIds", (Serializable) selectIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = extras.getString("microId");
        selectIds = (List<LessonPointModel>) extras.getSerializable("selectIds");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_manager_select_point;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选择知识点", true);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        listView = (ListView) $(R.id.listView);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        // view states: 0 content, 1 error, 2 empty, 3 loading
        multiStateView.setViewForState(R.layout.layout_view_loading, 3);
        multiStateView.setViewForState(R.layout.layout_view_error, 1);
        multiStateView.setViewForState(R.layout.layout_view_empty, 2);
        // Retry on the error layout reruns the whole fetch, which shows the loading state again.
        View errView = multiStateView.getView(1);
        errView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
        View emptyView = multiStateView.getView(2);
        ImageView emptyIcon = emptyView.findViewById(R.id.emptyIcon);
        emptyIcon.setImageResource(R.drawable.empty_icon_homework);
        getList();
    }

    /**
     * Earlier content is covered by the loading state until the callback picks one of three
     * states: empty for a null or zero-size reply, content, or error with the server message
     * shown.
     */
    public void getList() {
        multiStateView.setViewState(3);
        ApiLessonForManager.pointListTree(mContext, microId, new ApiBase.ResponseMoldel<List<LessonPointModel>>() {
            @Override
            public void onSuccess(List<LessonPointModel> value) {
                if (value == null || value.size() == 0) {
                    multiStateView.setViewState(2);
                    return;
                }
                multiStateView.setViewState(0);
                // Only a non-empty tree reaches the adapter; an empty reply leaves any previous
                // rows in the adapter but hidden.
                adapter.setList(value);

            }

            @Override
            public void onFailure(int code, String msg) {
                multiStateView.setViewState(1);
                TextView errView = multiStateView.getView(1).findViewById(R.id.errorMsg);
                errView.setText(msg);
            }
        });
    }

    /**
     * setResult overwrites any earlier result, so the last call before the screen closes decides
     * what the caller receives.
     */
    public void updateResult() {
        Intent result = new Intent();
        result.putExtra("list", (Serializable) adapter.selectList);
        setResult(RESULT_OK, result);
    }

    public class ListAdapter extends BaseAdapter {
        /**
         * Flattened rows in tree order: each level-1 point, then each of its level-2 points
         * followed by that point's level-3 points.
         */
        List<LessonPointModel> list = new ArrayList<>();
        /**
         * Current picks, matched to rows by name, not by id.
         */
        List<LessonPointModel> selectList = new ArrayList<>();
        /**
         * Ids of expanded level-1 and level-2 rows; a level-2 or level-3 row is drawn only if its
         * parent id is in here.
         */
        List<String> showParentId = new ArrayList<>();

        /**
         * Builds fresh copies holding only id, name, level and parent id, so the fetched models
         * are not changed. For a tree A → B → C the rows are [A level 1, B level 2 parent A, C
         * level 3 parent B]. Children below level 3 are not read. Selection resets to selectIds,
         * while the expansion state is kept.
         */
        public void setList(List<LessonPointModel> list) {
            this.list = new ArrayList<>();
            selectList = new ArrayList<>();
            selectList.addAll(selectIds);
            for (LessonPointModel l1 : list) {
                LessonPointModel model1 = new LessonPointModel();
                model1.setId(l1.getId());
                model1.setName(l1.getName());
                model1.setLevel(1);
                this.list.add(model1);
                // A null child list and an empty one both count as a leaf.
                if (l1.getChildren() == null || l1.getChildren().size() == 0) {
                    continue;
                }
                for (LessonPointModel l2 : l1.getChildren()) {
                    LessonPointModel model2 = new LessonPointModel();
                    model2.setId(l2.getId());
                    model2.setName(l2.getName());
                    model2.setLevel(2);
                    model2.setParentId(l1.getId());
                    this.list.add(model2);
                    if (l2.getChildren() == null || l2.getChildren().size() == 0) {
                        continue;
                    }
                    for (LessonPointModel l3 : l2.getChildren()) {
                        LessonPointModel model3 = new LessonPointModel();
                        model3.setId(l3.getId());
                        model3.setName(l3.getName());
                        model3.setLevel(3);
                        model3.setParentId(l2.getId());
                        this.list.add(model3);
                    }
                }
            }
            updateResult();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift whenever setList rebuilds the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so each branch below has to set or clear every visibility and
            // click listener it uses.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_manager_list_point, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            final LessonPointModel model = list.get(position);
            // All three sections start hidden. A level-2 or level-3 row whose parent is collapsed
            // keeps them all hidden and shows nothing.
            holder.level1.setVisibility(View.GONE);
            holder.level2.setVisibility(View.GONE);
            holder.level3.setVisibility(View.GONE);
            boolean haveParent = false;
            boolean selfShow = false;

            // One pass answers two questions: is the parent expanded (haveParent) and is this row
            // itself expanded (selfShow). Level-1 rows are drawn without checking haveParent.
            for (String id : showParentId) {
                if (id.equals(model.getParentId())) {
                    haveParent = true;
                }
                if (id.equals(model.getId())) {
                    selfShow = true;
                }
            }

            // When expanded, the row shows an up arrow and a click collapses it; otherwise it
            // shows a down arrow and a click expands it. Level 2 repeats the same pattern.
            if (model.getLevel() == 1) {
                holder.level1.setVisibility(View.VISIBLE);
                holder.txtLevel1.setText(model.getName());
                if (selfShow) {
                    holder.ivLevel1Arrow.setImageResource(R.drawable.ic_manager_arrow_up);
                    holder.level1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideThisChild(model.getId());
                        }
                    });
                } else {
                    holder.ivLevel1Arrow.setImageResource(R.drawable.ic_manager_arrow_down);
                    holder.level1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showThisChild(model.getId());
                        }
                    });
                }

            } else if (model.getLevel() == 2 && haveParent) {
                holder.level2.setVisibility(View.VISIBLE);
                holder.txtLevel2.setText(model.getName());
                if (selfShow) {
                    holder.ivLevel2Arrow.setImageResource(R.drawable.ic_manager_arrow_up);
                    holder.level2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideThisChild(model.getId());
                        }
                    });
                } else {
                    holder.ivLevel2Arrow.setImageResource(R.drawable.ic_manager_arrow_down);
                    holder.level2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showThisChild(model.getId());
                        }
                    });
                }

            } else if (model.getLevel() == 3 && haveParent) {
                holder.level3.setVisibility(View.VISIBLE);
                holder.txtLevel3.setText(model.getName());

                // A point counts as picked if any pick has the same name, so two points that share
                // a name are picked together.
                boolean isSelected = false;
                for (LessonPointModel pointModel : selectList) {
                    if (pointModel.getName().equals(model.getName())) {
                        isSelected = true;
                        break;
                    }
                }

                if (isSelected) {
                    holder.ivLevel3Select.setVisibility(View.VISIBLE);
                    holder.tvLevel3Add.setVisibility(View.GONE);
                    holder.tvLevel3Add.setOnClickListener(null);
                    // On a picked row, tapping anywhere removes every pick with this name. The add
                    // button is hidden and its listener cleared, so a recycled view keeps no old
                    // add action.
                    holder.level3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<LessonPointModel> list = new ArrayList<>();
                            for (LessonPointModel pointModel : selectList) {
                                if (pointModel.getName().equals(model.getName())) {
                                    continue;
                                }
                                list.add(pointModel);
                            }
                            selectList = list;
                            updateResult();
                            notifyDataSetChanged();
                        }
                    });

                } else {
                    holder.ivLevel3Select.setVisibility(View.GONE);
                    holder.tvLevel3Add.setVisibility(View.VISIBLE);
                    holder.level3.setOnClickListener(null);
                    // On an unpicked row, only the add button acts. It first drops any pick with
                    // the same name, so names never repeat in selectList. It then sets this row's
                    // model id to "0" and appends that same object, which also changes the id held
                    // in list.
                    holder.tvLevel3Add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<LessonPointModel> list = new ArrayList<>();
                            for (LessonPointModel pointModel : selectList) {
                                if (pointModel.getName().equals(model.getName())) {
                                    continue;
                                }
                                list.add(pointModel);
                            }
                            model.setId("0");
                            list.add(model);
                            selectList = list;
                            updateResult();
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Removing parentId before appending it keeps each id at most once; for showParentId [A]
         * and parentId B the result is [A, B].
         */
        public void showThisChild(String parentId) {
            List<String> list = new ArrayList<>();
            for (String id : showParentId) {
                if (id.equals(parentId)) {
                    continue;
                }
                list.add(id);
            }
            list.add(parentId);
            showParentId = list;
            notifyDataSetChanged();
        }

        /**
         * Keeps every id except parentId; for [A, B] and parentId A the result is [B]. Only this
         * id is removed, so expanded rows below it stay in showParentId and are still expanded
         * when it is opened again.
         */
        public void hideThisChild(String parentId) {
            List<String> list1 = new ArrayList<>();
            List<String> list2 = new ArrayList<>();
            List<String> list3 = new ArrayList<>();
            for (String id : showParentId) {
                if (id.equals(parentId)) {
                    list2.add(id);
                    continue;
                }
                list1.add(id);
            }

            for (String id1 : list1) {
                boolean isContain = true;
                for (String id2 : list2) {
                    if (id1.equals(id2)) {
                        isContain = false;
                        break;
                    }
                }
                if (isContain) {
                    list3.add(id1);
                }
            }
            showParentId = list3;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the sections of one recycled row view, so getView skips repeated findViewById
     * lookups.
     */
    public class ViewHolder {
        View level1;
        View level2;
        View level3;
        TextView txtLevel1;
        TextView txtLevel2;
        TextView txtLevel3;
        ImageView ivLevel1Arrow;
        ImageView ivLevel2Arrow;
        TextView tvLevel3Add;
        ImageView ivLevel3Select;

        public ViewHolder(View view) {
            level1 = view.findViewById(R.id.level1);
            level2 = view.findViewById(R.id.level2);
            level3 = view.findViewById(R.id.level3);
            txtLevel1 = view.findViewById(R.id.txtLevel1);
            txtLevel2 = view.findViewById(R.id.txtLevel2);
            txtLevel3 = view.findViewById(R.id.txtLevel3);
            ivLevel1Arrow = view.findViewById(R.id.ivLevel1Arrow);
            ivLevel2Arrow = view.findViewById(R.id.ivLevel2Arrow);
            tvLevel3Add = view.findViewById(R.id.tvLevel3Add);
            ivLevel3Select = view.findViewById(R.id.ivLevel3Select);
        }
    }

}
