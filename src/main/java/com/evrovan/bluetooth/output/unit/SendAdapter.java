/*
 * Base for a single scanner setting, holding the display name, the set-command template and the
 * list of input components. The context constructor fills them by calling init() and then the
 * model-specific InitM300 or InitM500. These overrides therefore run inside the super constructor,
 * before any subclass field initializers.
 */
package com.evrovan.bluetooth.output.unit;

import android.content.Context;

import com.evrovan.bluetooth.output.unit.Config.Input.IInputBase;
import com.evrovan.communal.data.ScannerModelData;

import java.util.ArrayList;

/**
 * 单元设置基类
 */
public abstract class SendAdapter implements ISendAdapter {
    /**
     * 上下文
     */
    protected Context myContext;
    /**
     * 具体型号
     */
    protected int CurrentModel;
    /**
     * 单元设置名称
     */
    protected String myShowName;
    /**
     * 发送指令
     */
    protected String mySendCommand;
    /**
     * 配置输入框
     */
    protected ArrayList<IInputBase> mySendConfig;

    /**
     * 单元设置基类
     */
    public SendAdapter() {
        myShowName = "";
        mySendCommand = "";
        mySendConfig = new ArrayList<>();
    }

    /**
     * 单元设置基类
     */
    public SendAdapter(Context context) {
        // this() runs first, so the fields are non-null before init() and the model setup assign
        // them.
        this();
        this.myContext = context;
        CurrentModel = ScannerModelData.GetModel(myContext);
        init();
        initModel();
    }

    /**
     * 执行初始化单元设置代码
     */
    protected abstract void init();

    /**
     * 按扫描枪型号初始化指令
     */
    private void initModel() {
        // Model code 0 selects InitM300 and 1 selects InitM500. Any other value calls neither,
        // leaving mySendCommand as "" from this().
        switch (CurrentModel) {
            case 0: {
                InitM300();
            }
            break;

            case 1: {
                InitM500();
            }
            break;
        }
    }

    @Override
    public String GetShowName() {
        return myShowName;
    }

    @Override
    public String GetSendCommand() {
        return mySendCommand;
    }

    /**
     * The live list is returned, so callers see and share inputs added later through
     * SetUnitConfig.
     */
    public ArrayList<IInputBase> getSendConfig() {
        return mySendConfig;
    }
}
