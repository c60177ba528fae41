/*
 * Builds the doctor's personal settings page as one RecyclerView list. The list holds a profile
 * row, change-password, push-message and background-notification rows, a cache-size row and a
 * logout button, with divider rows between the groups. update() gives each row an adapter position
 * and sets the shared count, and the adapter reads those positions to pick view types and bind
 * cells. The click listener compares the clicked position with the same fields to decide what to
 * do. The cache size is recomputed on an IO thread on every resume and after clearing, and is
 * shown on the clear row through cacheText.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.multiroom.account.UserVideoSession;
import com.welritor.multiroom.activity.InquisitionListActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.ConfigController;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.helper.FileHelper;
import com.welritor.rhealth.doctor.im.TXIMHelper;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.doctor.ui.activity.ChangePasswordWithSMSActivity;
import com.welritor.rhealth.doctor.ui.activity.InputUserInfoActivity;
import com.welritor.rhealth.doctor.ui.adapter.RecyclerViewAdapter;
import com.welritor.rhealth.doctor.ui.cell.IconActionCell;
import com.welritor.rhealth.doctor.ui.cell.IconTextActionCell;
import com.welritor.rhealth.doctor.ui.cell.IconTextSwitchCell;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.Holder;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;
import com.welritor.rhealth.library.ui.components.ToastCell;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MineFragment extends Fragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any
     * position that matches no row field falls through to VIEW_TYPE_DIVIDER.
     */
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_TEXT_ACTION = 1;
    private static final int VIEW_TYPE_SWITCH = 2;
    private static final int VIEW_TYPE_LOGOUT = 3;
    private static final int VIEW_TYPE_DIVIDER = 4;
    private MyAdapter adapter;
    private Context context;
    /**
     * Adapter positions of the rows, written by update(); a row that is absent from the list holds
     * -1, which no position can match.
     */
    private int row_user, row_score, row_prescription, row_consultation, row_contact, row_free, row_message,
            row_logout, row_changePassword, row_clear, row_notification;
    /**
     * Text shown on the clear-cache row, replaced by the measured size in onResume and after
     * clearing; the same literal serves as the "nothing to clear" test in the click handler.
     */
    private String cacheText = "0 K";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Registered here and removed in onDestroy, so user-info updates reach
        // didReceivedNotification for the whole life of the view.
        AppNotification.getInstance().addObserver(this, AppNotification.UPDATE_USER_INFO);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff0f0f0);
        RecyclerView listView = new RecyclerView(context);

        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyAdapter();
        // Row positions and count must be set before the adapter is attached, or getItemCount
        // would report the stale count.
        update();
        listView.setAdapter(adapter);
        layout.addView(listView, LayoutHelper.createLinear(-1, -1));
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // Positions are tested against the fields set by update(), so a click is routed by
                // the current layout rather than by a fixed index.
                if (pos == row_logout) {
                    logout();
                } else if (pos == row_user) {
                    Intent intent = new Intent(context, InputUserInfoActivity.class);
                    startActivity(intent);
                } else if (pos == row_message) {
                    IconTextSwitchCell check = (IconTextSwitchCell) view;
                    // Toggles the stored setting from the switch's current state, then reads the
                    // setting back so the switch shows what was actually saved.
                    ConfigController.getInstance().setIfPushMessage(!check.isChecked());
                    check.setChecked(ConfigController.getInstance().ifPushMessage());
                    // The rows are rebuilt 300 ms later, because turning push messages on or off
                    // adds or removes the background-notification row and shifts every position
                    // after it.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            update();
                        }
                    }, 300);
                } else if (pos == row_notification) {
                    IconTextSwitchCell check = (IconTextSwitchCell) view;
                    // Same toggle-then-read-back pattern as the push switch, but no rebuild is
                    // needed because this row changes no positions.
                    ConfigController.getInstance().setNotification(!check.isChecked());
                    check.setChecked(ConfigController.getInstance().ifNotification());
                } else if (pos == row_clear) {
                    // "0 K" is both the initial text and the value checked here, so before the
                    // first size read finishes the page also reports that there is nothing to
                    // clear.
                    if (cacheText.equals("0 K")) {
                        ToastCell.toast(context, "没有缓存，不需要清理");
                        return;
                    }
                    new AlertDialog.Builder(context)
                            .setTitle("操作提示")
                            .setMessage("确定要删除本地缓存数据吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing and re-measuring run on an IO thread; only the list
                                    // refresh and the toast switch back to the main thread.
                                    RxObservable.just(null)
                                            .observeOn(Schedulers.io())
                                            .map(new Func1<Object, String>() {
                                                @Override
                                                public String call(Object o) {
                                                    FileHelper.clearAllCache();
                                                    try {
                                                        // cacheText is written from the IO thread and read
                                                        // on the main thread when the clear row is bound.
                                                        cacheText = FileHelper.getTotalCacheSize();
                                                    } catch (Exception e) {
                                                        // Any error in measuring is rethrown so it reaches
                                                        // the error callback below; that callback does
                                                        // nothing, so a failure leaves the old text in place
                                                        // and shows no toast.
                                                        throw new RxException(e.getMessage());
                                                    }
                                                    return cacheText;
                                                }

                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<String>() {
                                                @Override
                                                public void call(String value) {
                                                    // Rebinding makes the clear row call setInfo with
                                                    // the new cacheText.
                                                    adapter.notifyDataSetChanged();
                                                    ToastCell.toast(context, "缓存清理完毕");
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {

                                                }
                                            });
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else if (pos == row_changePassword) {
                    Intent intent = new Intent(getContext(), ChangePasswordWithSMSActivity.class);
                    startActivity(intent);
                } else if (pos == row_score) {
                    startActivity(new Intent(getContext(), InquisitionListActivity.class));
                }
            }
        });
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in onCreateView.
        AppNotification.getInstance().removeObserver(this, AppNotification.UPDATE_USER_INFO);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-measures the cache each time the page returns to the foreground, so the size shown on
        // the clear row stays current after other screens have written files.
        RxObservable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        try {
                            cacheText = FileHelper.getTotalCacheSize();
                        } catch (Exception e) {
                            throw new RxException(e.getMessage());
                        }
                        return cacheText;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String value) {
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Asks for confirmation first; only the positive button logs out of the IM helper, clears the
     * video sessions and then calls UserConfig.needLoginOut(), in that order.
     */
    private void logout() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage("您确定要退出当前登录账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TXIMHelper.getInstance().logout();
                        UserVideoSession.getInstance().clearSessions();
                        UserConfig.needLoginOut();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Number of list rows, shared between update() and the adapter's getItemCount().
     */
    private int count = 0;

    /**
     * Lays out the rows in display order, and every bare count++ reserves a divider position. With
     * push messages on: user 0, divider 1, password 2, divider 3, message 4, notification 5,
     * divider 6, clear 7, divider 8, logout 9, divider 10, so count is 11. With push off, the
     * notification row is skipped, message stays at 4, clear moves to 6, logout moves to 8 and
     * count is 10.
     */
    private void update() {
        count = 0;
        // Reset first so the notification row disappears from matching when the push branch below
        // is skipped.
        row_notification = -1;
        // positions skipped without a row index are section dividers
        row_user = count++;
        count++;
        row_changePassword = count++;
        count++;
        row_message = count++;
        if (ConfigController.getInstance().ifPushMessage()) {
            row_notification = count++;
        }
        count++;
        row_clear = count++;
        count++;
        row_logout = count++;
        count++;
        // Refreshes the whole list, because any change in push state shifts the positions of later
        // rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the user-info event is handled; it reloads the profile data shown on the first row.
        if (id == AppNotification.UPDATE_USER_INFO) {
            adapter.update();
        }
    }

    /**
     * Turns the row positions chosen by update() into cells, and forwards clicks on bound cells to
     * the listener installed by onCreateView.
     */
    private class MyAdapter extends RecyclerViewAdapter {
        private OnItemClickListener onItemClickListener = null;
        /**
         * Loaded once when the adapter is built in onCreateView, and loaded again only by update()
         * when a user-info notification arrives.
         */
        private UserMode userMode = UserController.getInstance().loadUser();

        public void update() {
            userMode = UserController.getInstance().loadUser();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int i) {
            // The row_user test comes first, so position 0 is always the profile row.
            if (i == row_user) {
                return VIEW_TYPE_USER;
            } else if (i == row_score || i == row_prescription || i == row_consultation || i == row_clear || i == row_contact || i == row_changePassword) {
                return VIEW_TYPE_TEXT_ACTION;
            } else if (i == row_free || i == row_message || i == row_notification) {
                return VIEW_TYPE_SWITCH;
            } else if (i == row_logout) {
                return VIEW_TYPE_LOGOUT;
            }
            return VIEW_TYPE_DIVIDER;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = null;
            // Every cell spans the full width and wraps its height; only the logout button adds
            // side margins.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (i) {
                case VIEW_TYPE_USER: {
                    view = new IconActionCell(context);
                    break;
                }
                case VIEW_TYPE_TEXT_ACTION: {
                    view = new IconTextActionCell(context);
                    break;
                }
                case VIEW_TYPE_SWITCH: {
                    view = new IconTextSwitchCell(context);
                    break;
                }
                case VIEW_TYPE_LOGOUT: {
                    view = new TextView(context);
                    // 16 dp on the left and right lets the red logout button stand inset from the
                    // screen edges.
                    params.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                    break;
                }
                default: {
                    view = new SectionDividerCell(context);
                    break;
                }
            }
            view.setLayoutParams(params);

            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder viewHolder, final int i) {
            final View convertView = viewHolder.itemView;
            // The white selector is the default for every row; the logout and divider branches
            // below replace it.
            convertView.setBackgroundResource(R.drawable.list_selector_white);
            if (i == row_user) {
                IconActionCell actionCell = (IconActionCell) convertView;
                actionCell.setActionViewVisibility(View.VISIBLE);
                // The first line joins name and job, and the second joins workplace and subject,
                // each with a single space.
                actionCell.setValue(userMode.getName() + " " + userMode.getJob(),
                        userMode.getWorkPlace() + " " + userMode.getSubject());
                actionCell.setIcon(userMode.getAvatar());
            } else if (i == row_score) {
                IconTextActionCell textActionCell = (IconTextActionCell) convertView;
                textActionCell.setTitle("问诊预约");
                textActionCell.setIcon(R.drawable.ic_score);
            } else if (i == row_prescription) {
                IconTextActionCell textActionCell = (IconTextActionCell) convertView;
                textActionCell.setTitle("处方管理");
                textActionCell.setNeedDivider(true);
                textActionCell.setIcon(R.drawable.ic_prescriptionic);
            } else if (i == row_consultation) {
                IconTextActionCell textActionCell = (IconTextActionCell) convertView;
                textActionCell.setTitle("预约咨询");
                textActionCell.setNeedDivider(true);
                textActionCell.setIcon(R.drawable.ic_appointment);
            } else if (i == row_contact) {
                IconTextActionCell textActionCell = (IconTextActionCell) convertView;
                textActionCell.setTitle("联系方式");
                textActionCell.setNeedDivider(true);
                textActionCell.setIcon(R.drawable.ic_contact);
            } else if (i == row_clear) {
                IconTextActionCell textActionCell = (IconTextActionCell) convertView;
                textActionCell.setTitle("清除缓存");
                textActionCell.setIcon(R.drawable.ic_clear);
                textActionCell.setInfo(cacheText);
            } else if (i == row_free) {
                IconTextSwitchCell textSwitchCell = (IconTextSwitchCell) convertView;
                textSwitchCell.setTitle("免费咨询");
                textSwitchCell.setIcon(R.drawable.ic_free_appointment);
            } else if (i == row_message) {
                IconTextSwitchCell textSwitchCell = (IconTextSwitchCell) convertView;
                textSwitchCell.setTitle("消息推送");
                textSwitchCell.setIcon(R.drawable.ic_free_appointment);
                boolean ifPushMessage = ConfigController.getInstance().ifPushMessage();
                textSwitchCell.setChecked(ifPushMessage);
                // The divider under the message row is drawn only when push is on, which is
                // exactly when the notification row sits directly beneath it.
                textSwitchCell.setNeedDivider(ifPushMessage);
            } else if (i == row_notification) {
                IconTextSwitchCell textSwitchCell = (IconTextSwitchCell) convertView;
                textSwitchCell.setTitle("后台运行提示");
                textSwitchCell.setIcon(R.drawable.ic_appointment);
                textSwitchCell.setChecked(ConfigController.getInstance().ifNotification());
            } else if (i == row_logout) {
                TextView textView = (TextView) convertView;
                textView.setText("退出登录");
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xffffffff);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
                textView.setClickable(true);
                // Overrides the default white selector so the logout row is drawn as a red button.
                textView.setBackgroundResource(R.drawable.list_selector_red);
            } else if (i == row_changePassword) {
                IconTextActionCell textActionCell = (IconTextActionCell) convertView;
                textActionCell.setTitle("修改密码");
                textActionCell.setIcon(R.drawable.password);
            } else {
                // Divider rows take the same grey as the page background, so they read as gaps
                // between the groups of rows.
                convertView.setBackgroundColor(0xfff0f0f0);
            }
            // Clicks go through clickNoDouble before reaching the listener; the cell and its bound
            // position are passed on, and the click is ignored until a listener has been set.
            RxViewAction.clickNoDouble(convertView)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object view) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onClick(convertView, i);
                            }
                        }
                    });

        }

        @Override
        public int getItemCount() {
            // This is the count from the last update(), so the list length always follows the
            // current push setting.
            return count;
        }

        /**
         * Called once from onCreateView after the adapter is attached; until then
         * onItemClickListener is null and clicks do nothing.
         */
        private void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
