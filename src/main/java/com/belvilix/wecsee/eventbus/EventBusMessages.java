package com.belvilix.wecsee.eventbus;

/**
 * The album's EventBus message (ChildPhotoFragment, ChildVideoFragment, AlbumActivity).
 * messageType: 0 load the device albumCheckEquipmentSn, 1 edit mode (edit), 2 reload the bound
 * devices and then the album, 3 a delete emptied the list.
 * A new message is an edit message (type 1): the fragments post their own instance with only
 * setEdit on a long press.
 */
public class EventBusMessages {
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_RELOAD_ALL = 2;

    private int messageType = TYPE_EDIT;
    private boolean edit;
    private String albumCheckEquipmentSn;

    public EventBusMessages() {
    }

    public EventBusMessages(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getAlbumCheckEquipmentSn() {
        return albumCheckEquipmentSn;
    }

    public void setAlbumCheckEquipmentSn(String albumCheckEquipmentSn) {
        this.albumCheckEquipmentSn = albumCheckEquipmentSn;
    }
}
