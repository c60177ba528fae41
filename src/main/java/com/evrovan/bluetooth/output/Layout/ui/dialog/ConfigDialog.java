/*
 * Presents one SendAdapter's settings as a form and sends the resulting command. SetBulider walks
 * the adapter's config inputs. It pairs each input with a description label and a widget chosen by
 * SetUI, and records each widget in myUIList in the same order. On submit, SendContent writes each
 * widget's value back into the matching config input by index. It then asks the adapter for its
 * command string and hands that to the SetSend's style data.
 */
package com.evrovan.bluetooth.output.Layout.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.bluetooth.output.Layout.SetSend;
import com.evrovan.bluetooth.output.Layout.ui.BaseChooseUI;
import com.evrovan.bluetooth.output.Layout.ui.BaseUI;
import com.evrovan.bluetooth.output.Layout.ui.IBaseUI;
import com.evrovan.bluetooth.output.Layout.ui.MyEditText;
import com.evrovan.bluetooth.output.Layout.ui.MyMultipleChoice;
import com.evrovan.bluetooth.output.Layout.ui.MyMultipleSingleChoice;
import com.evrovan.bluetooth.output.Layout.ui.MySingleChoice;
import com.evrovan.bluetooth.output.Layout.ui.MySpinner;
import com.evrovan.bluetooth.output.Layout.ui.MyToggleButton;
import com.evrovan.bluetooth.output.unit.Config.Input.IInputBase;
import com.evrovan.bluetooth.output.unit.Config.Input.IInputChoose;
import com.evrovan.bluetooth.output.unit.Config.Input.InputEditText;
import com.evrovan.bluetooth.output.unit.SendAdapter;
import com.evrovan.bluetooth.reflect.GetResources;

import java.util.ArrayList;

public class ConfigDialog extends BaseDialog {
    private SendAdapter sendUnit;
    /**
     * Widgets in the order their config inputs were listed; SendContent relies on index i here
     * matching index i of getSendConfig().
     */
    private ArrayList<IBaseUI> myUIList = new ArrayList<IBaseUI>();
    private SetSend mySetSend;

    public ConfigDialog(Context context, SetSend setSend, SendAdapter sendAdapter) {
        super(context);
        mySetSend = setSend;
        sendUnit = sendAdapter;
    }

    @Override
    protected void SetBulider(AlertDialog.Builder builder) {
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(sendUnit.GetShowName());
        // The scroll view wraps the vertical layout so long lists of settings stay reachable.
        ScrollView sv = new ScrollView(myContext);

        LinearLayout myLayout = new LinearLayout(myContext);
        myLayout.setOrientation(LinearLayout.VERTICAL);
        sv.addView(myLayout);
        for (IInputBase i : sendUnit.getSendConfig()) {
            TextView myConfigDescribing = new TextView(myContext);
            myConfigDescribing.setText(i.ConfigDescribing());
            // SetUI has already applied the input's defaults and called Show on the widget, so it
            // is ready before it is added.
            IBaseUI myConfigUI = SetUI(i);
            myLayout.addView(myConfigDescribing);
            myLayout.addView(myConfigUI.GetView());
            myUIList.add(myConfigUI);
        }

        // 将布局设置给对话框
        builder.setView(sv);

        builder.setPositiveButton(
                GetResources.GetString(myContext, "gs_submit"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SendContent(sendUnit);
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                GetResources.GetString(myContext, "gs_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
    }

    /**
     * Maps the input's InputUI code to a widget: 0 toggle button, 1 spinner, 3 edit text, 4
     * multiple choice, 5 single choice, 6 multiple single choice. The widget then receives the
     * input's default send and show content. It also gets the choice list when both sides are
     * choice types.
     */
    private IBaseUI SetUI(IInputBase input) {
        MyEditText myEditText;
        BaseUI baseUI = null;
        switch (input.InputUI()) {
            case 3:
                InputEditText inputEditText = null;

                if (input instanceof InputEditText)
                    inputEditText = (InputEditText) input;

                myEditText = new MyEditText(myContext);
                // Code 3 takes its key listener and text watcher from the InputEditText, so the
                // field enforces the same entry rules as the input.
                myEditText.setEnterType(inputEditText.getKeyListener(), inputEditText.getTextWatcher());
                baseUI = myEditText;
                break;

            case 4:
                baseUI = new MyMultipleChoice(myContext);
                break;

            case 0:
                baseUI = new MyToggleButton(myContext);
                break;

            case 1:
                baseUI = new MySpinner(myContext);
                break;

            case 5:
                baseUI = new MySingleChoice(myContext);
                break;

            case 6:
                baseUI = new MyMultipleSingleChoice(myContext);
                break;

            default:
                break;
        }

        baseUI.SetDefaultSendContent(input.SendContent());
        baseUI.SetDefaultShowContent(input.ShowContent());

        // Only choice widgets fed by choice inputs get the list of options to display.
        if (baseUI instanceof BaseChooseUI && input instanceof IInputChoose)
            ((BaseChooseUI) baseUI).SetDefaultChooseData(((IInputChoose) input)
                    .ShowArrayList());

        baseUI.Show();
        return baseUI;
    }

    /**
     * Copies widget i's content into config input i, then builds the command from the updated
     * adapter. With three inputs, widgets 0, 1 and 2 fill inputs 0, 1 and 2 before GetSendCommand
     * runs.
     */
    private void SendContent(SendAdapter sendAdapter) {
        for (int i = 0; i < myUIList.size(); i++) {
            sendAdapter.getSendConfig().get(i).SendContent(myUIList.get(i).GetContent());
        }
        String sendCommand = sendAdapter.GetSendCommand().toString();
        mySetSend.getStyleData().SendCommand(sendCommand);
    }
}
