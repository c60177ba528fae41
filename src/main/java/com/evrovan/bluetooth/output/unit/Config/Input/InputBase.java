/*
 * Holds one configuration entry: the value sent to the device, the label the user sees, a UI type
 * code and the text to display, all read back through the IInputBase getters. The three
 * constructors chain, and each sets one more field than the last. Only SendContent can be changed
 * after the entry is built.
 */
package com.evrovan.bluetooth.output.unit.Config.Input;

public class InputBase implements IInputBase {
    protected String ConfigDescribing;//配置的说明（名字）
    protected String SendContent;//发送配置的内容
    protected int InputUI;//展示在UI界面的类型（0：选择框，1：滚轮，2：switch开关，3：数值类型输入框）
    protected String ShowContent;//展示在UI界面的显示内容

    /**
     * Leaves InputUI at 0 and ShowContent null; subclasses such as InputEditText set those
     * protected fields directly after calling this.
     */
    public InputBase(String send_content, String describing) {
        this.SendContent = send_content;
        this.ConfigDescribing = describing;
    }

    public InputBase(String send_content, String describing, String show_content) {
        this(send_content, describing);
        this.ShowContent = show_content;
    }

    public InputBase(String send_content, String describing, int input_ui, String show_content) {
        this(send_content, describing, show_content);
        this.InputUI = input_ui;
    }


    /**
     * 配置名称，即用户能看到的当前配置的名称，方便用户了解，如开关
     */
    @Override
    public String ConfigDescribing() {
        return ConfigDescribing;
    }

    /**
     * 配置指令
     */
    @Override
    public String SendContent() {
        return SendContent;
    }

    /**
     * 显示的UI（0：选择框，1：滚轮，2：switch，3：数值类型）
     */
    @Override
    public int InputUI() {
        return InputUI;
    }

    /**
     * 显示的UI的内容（当前的状态（开启与关闭））
     */
    @Override
    public String ShowContent() {
        return ShowContent;
    }

    /**
     * 重新赋值
     */
    @Override
    public void SendContent(String send_content) {
        // This is the only mutator, so ConfigDescribing, InputUI and ShowContent keep their
        // constructed values. Replacing SendContent does not update ShowContent.
        this.SendContent = send_content;
    }
}
