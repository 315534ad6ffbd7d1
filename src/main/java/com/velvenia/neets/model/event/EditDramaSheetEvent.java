package com.velvenia.neets.model.event;

/**
 * 编辑剧单成功后发出
 */
public class EditDramaSheetEvent {
    private boolean edit;

    public EditDramaSheetEvent(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }
}
