/*
 * Backs a two-level permission list in which each group row carries a three-state image and each
 * child row carries a left and a right option, each with its own checked flag stored on the child
 * model. Tapping a child option flips its flag and applies the linked flags listed on that model
 * to the same group's other options through changRelevance and changeRelevanceData. checkState
 * then works out the group state from the children. Tapping a group image sets or clears every
 * child flag at once. Each change ends in notifyDataSetChanged, so the list redraws from the
 * models.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.auto.BuildChildFeatures;
import com.dorvalix.model.auto.MainFeatures;

import java.util.ArrayList;

public class PermissionsExpandListAdapter extends BaseExpandableListAdapter
{

    private LayoutInflater mInflater;
    /**
     * Parallel to childList: entry i of groupList is the parent of the child list at index i, and
     * its image flag holds 0 (none checked), 1 (some checked) or 2 (all checked). Both lists are
     * stored by reference, so flag changes made here are visible to whoever passed them in.
     */
    private ArrayList<MainFeatures> groupList;
    private ArrayList<ArrayList<BuildChildFeatures>> childList;

    /**
     * Scratch reference that the group click handler and checkState both reuse to hold the current
     * group's children; it has no meaning between calls.
     */
    private ArrayList<BuildChildFeatures> buildChilds;
    private Context context;

    /**
     * 
     * @Title: 构造方法
     * @param groupList
     *            父数据源
     * @param childList
     *            子数据源
     * @param context
     */
    public PermissionsExpandListAdapter(ArrayList<MainFeatures> groupList,
            ArrayList<ArrayList<BuildChildFeatures>> childList, Context context) {
        this.groupList = groupList;
        this.childList = childList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // Copied into a final local so the click listeners below can capture the group position.
        final int index = groupPosition;
        final ViewHolderChilder mChilder;
        if (convertView != null) {
            mChilder = (ViewHolderChilder) convertView.getTag();
        } else {
            mChilder = new ViewHolderChilder();
            convertView = mInflater.inflate(R.layout.activity_more_permissions_childrens_item, null);
            mChilder.jobLeftName = (TextView) convertView.findViewById(R.id.tv_childres_left_name);
            mChilder.jobLeftCheckBox = (ImageView) convertView.findViewById(R.id.cb_childres_left_flag);
            mChilder.jobRightName = (TextView) convertView.findViewById(R.id.tv_childres_right_name);
            mChilder.jobRightCheckBox = (ImageView) convertView.findViewById(R.id.cb_childres_right_flag);
            convertView.setTag(mChilder);
        }

        // Listeners are attached again on every bind, so a recycled row acts on the model it
        // currently shows and not on the one it was first built for.
        final BuildChildFeatures info = childList.get(groupPosition).get(childPosition);
        mChilder.jobLeftName.setText(info.getLeftChildName());
        mChilder.jobRightName.setText(info.getRightChildName());
        // A child with no right name is a half row: its right image is hidden, and its right text
        // is set to null.
        if (info.getRightChildName() == null) {
            mChilder.jobRightCheckBox.setVisibility(View.GONE);
        } else {
            mChilder.jobRightCheckBox.setVisibility(View.VISIBLE);
        }

        if (info.getLeftCheckBoxFlag()) {
            mChilder.jobLeftCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.child_item_checked));
        } else {
            mChilder.jobLeftCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.item_unchecked));
        }

        if (info.getRightCheckBoxFlag()) {
            mChilder.jobRightCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.child_item_checked));
        } else {
            mChilder.jobRightCheckBox
                    .setImageDrawable(context.getResources().getDrawable(R.drawable.item_unchecked));
        }
        // Order matters: the tapped flag is flipped first, then linked options are updated, and
        // only then checkState recomputes the group image, so the group reflects both the tap and
        // its side effects.
        mChilder.jobLeftCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean state = false;
                if (info.getLeftCheckBoxFlag()) {
                    state = false;
                } else {
                    state = true;
                }
                info.setLeftCheckBoxFlag(state);
                changRelevance(info, index, true, state);
                checkState(index);
            }
        });
        mChilder.jobRightCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean state = false;
                if (info.getRightCheckBoxFlag()) {
                    state = false;
                } else {
                    state = true;
                }
                info.setRightCheckBoxFlag(state);
                changRelevance(info, index, false, state);
                checkState(index);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groupList.size() < 0) {
            return 0;
        }
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final int index = groupPosition;
        ViewHolderGroup mGroup;
        if (convertView != null) {
            mGroup = (ViewHolderGroup) convertView.getTag();
        } else {
            mGroup = new ViewHolderGroup();
            convertView = mInflater.inflate(R.layout.activity_more_permissions_group_item, null);
            mGroup.permissionCheckBox = (ImageView) convertView.findViewById(R.id.cb_group_flag);
            mGroup.permissionName = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(mGroup);
        }
        final MainFeatures mainFeatures = groupList.get(groupPosition);
        mGroup.permissionName.setText(groupList.get(groupPosition).getName());
        // State 1 shows its own partial image. A value other than 0, 1 or 2 sets no image, so a
        // recycled row keeps the drawable it had.
        if (mainFeatures.getImageFalg() == 0) {
            mGroup.permissionCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.item_unchecked));
        } else if (mainFeatures.getImageFalg() == 1) {
            mGroup.permissionCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.has_child_checked));
        } else if (mainFeatures.getImageFalg() == 2) {
            mGroup.permissionCheckBox.setImageDrawable(context.getResources().getDrawable(R.drawable.child_item_checked));
        }
        mGroup.permissionCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = false;
                int state = 0;
                // States 0 and 1 both go to 2 and check both options of every child; state 2 goes
                // to 0 and clears them. Right flags are set even on children whose right name is
                // null.
                if (mainFeatures.getImageFalg() == 0) {
                    state = 2;
                    flag = true;
                } else if (mainFeatures.getImageFalg() == 1) {
                    state = 2;
                    flag = true;
                } else if (mainFeatures.getImageFalg() == 2) {
                    state = 0;
                    flag = false;
                }

                buildChilds = childList.get(index);
                for (int i = 0; i < buildChilds.size(); i++) {
                    buildChilds.get(i).setLeftCheckBoxFlag(flag);
                    buildChilds.get(i).setRightCheckBoxFlag(flag);
                }
                mainFeatures.setImageFalg(state);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Rows are never selectable; interaction goes only through the image click listeners set in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * @Title: checkState 正在操作第几条
     * @return void 返回类型
     */
    private void checkState(int groupIndex) {
        // The result is 2 when every left flag is set and every right flag is set, except the
        // right slot of the last child when its right name is null; 0 when no flag is set on any
        // child; 1 otherwise. Example: children A (left and right) and B (left only). With A.left,
        // A.right and B.left checked, the result is 2. With only A.left checked, the left loop
        // stops at B and gives 1, and the empty check keeps it at 1.
        int flag = 0;// 0:空状态、1：部分选中、2：全部选中
        int number = 0;
        int index = 0;
        if (childList != null) {
            buildChilds = childList.get(groupIndex);

            for (int i = 0; i < buildChilds.size(); i++) {
                if (!buildChilds.get(i).getLeftCheckBoxFlag()) {
                    flag = 1;
                    break;
                } else {
                    number++;
                }
            }
            if (number == buildChilds.size()) {
                flag = 2;
            }
            // Right flags are checked only when every left flag is set; one unset left flag
            // already fixes the result at 1 unless nothing at all is set.
            if (flag != 1) {
                //若最后一个孩子的右选项框名为null则去掉
                int count = buildChilds.size();
                if (buildChilds.get(count - 1).getRightChildName() == null) {
                    count = count - 1;
                }
                //        判断右选项框的选中情况
                for (int i = 0; i < count; i++) {
                    if (!buildChilds.get(i).getRightCheckBoxFlag()) {
                        flag = 1;
                        break;
                    } else {
                        index++;
                    }
                }
                if (flag != 1) {
                    if (index == count) {
                        flag = 2;
                    }
                }

            }
            //          判断何时 选项框为空
            boolean boolFlag = true;
            // Runs last, so it overrides the loops above: if no child has either flag set, the
            // state becomes 0 even after a result of 1.
            for (BuildChildFeatures entity : buildChilds) {
                if ((entity.getLeftCheckBoxFlag() || entity.getRightCheckBoxFlag())) {
                    boolFlag = false;
                    break;
                }
                boolFlag = true;
            }
            if (boolFlag) {
                flag = 0;
            }
            // Storing the state and notifying redraws the group row with the image that
            // getGroupView picks for that state.
            groupList.get(groupIndex).setImageFalg(flag);
            notifyDataSetChanged();
        }
    }

    /**
     * 
     * @Title: changRelevance
     * @param info
     * @param index
     * @param flag
     *            true为左 false为右边
     * @param state
     *            true为选，false为不选
     * @return void 返回类型
     */
    @SuppressWarnings("unchecked")
    public void changRelevance(BuildChildFeatures info, int index, boolean flag, boolean state) {
        // Picks one of the four id lists on the tapped model by side (flag true means left) and by
        // new state, then applies that state to every option in the same group whose index matches
        // an id in the list. Example: checking a left option whose left-checked list holds one id
        // sets the flag of the option in this group whose index matches that id. A null info does
        // nothing.
        if (info != null) {
            if (flag) {
                if (state) {
                    ArrayList<String> leftChecked = info.getLeftChecked();
                    changeRelevanceData(childList.get(index), leftChecked, true);
                } else {
                    ArrayList<String> leftUnchecked = info.getLeftUnchecked();
                    changeRelevanceData(childList.get(index), leftUnchecked, false);
                }
            } else {
                if (state) {
                    ArrayList<String> rightChecked = info.getRightChecked();
                    changeRelevanceData(childList.get(index), rightChecked, true);
                } else {
                    ArrayList<String> rightUnchecked = info.getRightUnchecked();
                    changeRelevanceData(childList.get(index), rightUnchecked, false);
                }
            }
        } else {
            return;
        }
    }

    /**
     * Compares each id in checkStr with both indexes of every child. A match on the left index
     * sets only the left flag and skips the right comparison for that id; otherwise a match on the
     * right index sets the right flag. Children with null indexes never match. Flags are assigned
     * the given state and never toggled, so a repeated id has no further effect. A null child list
     * does nothing.
     */
    public void changeRelevanceData(ArrayList<BuildChildFeatures> buildChilds, ArrayList<String> checkStr, boolean state) {
        if (buildChilds != null) {
            for (BuildChildFeatures buildChildFeatures : buildChilds) {
                String left = buildChildFeatures.getLeftIndex();
                String right = buildChildFeatures.getRightIndex();
                for (String string : checkStr) {
                    if (left != null && left.equals(string)) {
                        buildChildFeatures.setLeftCheckBoxFlag(state);
                        continue;
                    }
                    if (right != null && right.equals(string)) {
                        buildChildFeatures.setRightCheckBoxFlag(state);
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * Holds the group row's views and is stored as the row tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolderGroup
    {
        ImageView permissionCheckBox;
        TextView permissionName;
    }

    private class ViewHolderChilder
    {
        TextView jobLeftName;
        ImageView jobLeftCheckBox;
        TextView jobRightName;
        ImageView jobRightCheckBox;
    }
}
