/*
 * No field is kept, so only the event type reaches receivers.
 */
package com.velvenia.neets.model.event;

/**
 * 编辑剧单成功后发出
 */
public class EditDramaSheetEvent {

    public EditDramaSheetEvent(boolean edit) {
    }
}
