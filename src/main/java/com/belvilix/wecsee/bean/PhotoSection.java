/*
 * Wraps an ImageBean as a section-list entry: either a header row carrying a title string or an
 * image item row.
 */
package com.belvilix.wecsee.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PhotoSection extends SectionEntity<ImageBean> {

    public PhotoSection(boolean isHeader,String header) {
        super(isHeader,header);
    }

    public PhotoSection(ImageBean item) {
        super(item);
    }

}
