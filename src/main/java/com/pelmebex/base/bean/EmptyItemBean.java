/*
 * Holds one floor item as plain mutable state behind the IItemBean interface: each interface
 * getter returns its private field and each setter overwrites it, with no checks, defaults or
 * derived values. Items can nest, since childrenList holds further IItemBean objects, so one item
 * can carry a whole row or grid of children. The four Boolean wrapper flags stay null until set,
 * while the primitive flags start false and the int fields start at 0. The extra is-prefixed
 * accessors return the same fields as their get counterparts.
 */
package com.pelmebex.base.bean;

import com.pelmebex.base.config.DisplayStyle;
import com.pelmebex.base.config.ItemStyle;
import com.pelmebex.base.config.ResourceType;

import java.util.List;

/** The plain floor item that the view models fill from the back end's pages. */
public class EmptyItemBean implements IItemBean {
    /**
     * id and itemId are two separate fields; no code here links or derives one from the other.
     */
    private String id;
    private String itemId;
    private String title;
    private String imageUrl;
    /**
     * Starts at 0 when never set, because it is a primitive int; nothing here chooses between it
     * and imageUrl.
     */
    private int imageRes;
    private String route;
    private String icon;
    private String text;
    private String pitId;
    private String contentId;
    private String contentType;
    private String actionText;
    private String statisticsCount;
    /**
     * These four are Boolean wrappers, so they are null until a setter runs; a caller that unboxes
     * one to boolean while it is null gets a NullPointerException.
     */
    private Boolean free;
    private Boolean vip;
    private Boolean superVip;
    private Boolean subscribed;
    /**
     * The primitive flags from here down start false until set.
     */
    private boolean hasMore;
    private boolean hasVerLine;
    private boolean needWhiteBg;
    private boolean needUseNetImg;
    private boolean needCalculateDynamicSize;
    private boolean needFixedSize;
    /**
     * Starts at 0 when never set.
     */
    private int itemViewType;
    /**
     * showType and fileType share the ResourceType type but are stored and set independently.
     */
    private ResourceType showType;
    private ResourceType fileType;
    private ItemStyle uiStyle;
    private DisplayStyle displayStyle;
    private String paperGrade;
    private String paperSubject;
    private String paperSubjectId;
    private String paperType;
    /**
     * Null until setChildrenList runs; the children are IItemBean objects themselves, so they can
     * nest further.
     */
    private List<IItemBean> childrenList;
    /**
     * Null until setTags runs.
     */
    private List<TagBean> tags;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int getImageRes() {
        return imageRes;
    }

    @Override
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public String getRoute() {
        return route;
    }

    @Override
    public void setRoute(String route) {
        this.route = route;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getPitId() {
        return pitId;
    }

    @Override
    public void setPitId(String pitId) {
        this.pitId = pitId;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getActionText() {
        return actionText;
    }

    @Override
    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    @Override
    public String getStatisticsCount() {
        return statisticsCount;
    }

    @Override
    public void setStatisticsCount(String statisticsCount) {
        this.statisticsCount = statisticsCount;
    }

    @Override
    public Boolean getFree() {
        return free;
    }

    @Override
    public void setFree(Boolean free) {
        this.free = free;
    }

    /**
     * Returns the same wrapper as getFree, so it can also be null.
     */
    public Boolean isFree() {
        return free;
    }

    @Override
    public Boolean getVip() {
        return vip;
    }

    @Override
    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    /**
     * Same field as getVip; null when never set.
     */
    public Boolean isVip() {
        return vip;
    }

    @Override
    public Boolean getSuperVip() {
        return superVip;
    }

    @Override
    public void setSuperVip(Boolean superVip) {
        this.superVip = superVip;
    }

    /**
     * Same field as getSuperVip; null when never set.
     */
    public Boolean isSuperVip() {
        return superVip;
    }

    @Override
    public Boolean getSubscribed() {
        return subscribed;
    }

    @Override
    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Same field as getSubscribed; null when never set.
     */
    public Boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Returns the same primitive as getHasMore, so false when never set.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public boolean getHasVerLine() {
        return hasVerLine;
    }

    @Override
    public void setHasVerLine(boolean hasVerLine) {
        this.hasVerLine = hasVerLine;
    }

    /**
     * Same field as getHasVerLine.
     */
    public boolean isHasVerLine() {
        return hasVerLine;
    }

    @Override
    public boolean getNeedWhiteBg() {
        return needWhiteBg;
    }

    @Override
    public void setNeedWhiteBg(boolean needWhiteBg) {
        this.needWhiteBg = needWhiteBg;
    }

    /**
     * Stored independently of imageUrl and imageRes; this class does no choosing between them.
     */
    @Override
    public boolean getNeedUseNetImg() {
        return needUseNetImg;
    }

    @Override
    public void setNeedUseNetImg(boolean needUseNetImg) {
        this.needUseNetImg = needUseNetImg;
    }

    /**
     * needCalculateDynamicSize and needFixedSize are separate flags, and nothing here stops both
     * being true at once.
     */
    @Override
    public boolean getNeedCalculateDynamicSize() {
        return needCalculateDynamicSize;
    }

    @Override
    public void setNeedCalculateDynamicSize(boolean needCalculateDynamicSize) {
        this.needCalculateDynamicSize = needCalculateDynamicSize;
    }

    @Override
    public boolean getNeedFixedSize() {
        return needFixedSize;
    }

    @Override
    public void setNeedFixedSize(boolean needFixedSize) {
        this.needFixedSize = needFixedSize;
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }

    /**
     * Any int is accepted unchanged; no range is checked.
     */
    @Override
    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public ResourceType getShowType() {
        return showType;
    }

    @Override
    public void setShowType(ResourceType showType) {
        this.showType = showType;
    }

    @Override
    public ResourceType getFileType() {
        return fileType;
    }

    @Override
    public void setFileType(ResourceType fileType) {
        this.fileType = fileType;
    }

    @Override
    public ItemStyle getUiStyle() {
        return uiStyle;
    }

    /**
     * Overwrites the style with no check, so null is accepted.
     */
    @Override
    public void setUiStyle(ItemStyle uiStyle) {
        this.uiStyle = uiStyle;
    }

    @Override
    public DisplayStyle getDisplayStyle() {
        return displayStyle;
    }

    @Override
    public void setDisplayStyle(DisplayStyle displayStyle) {
        this.displayStyle = displayStyle;
    }

    @Override
    public String getPaperGrade() {
        return paperGrade;
    }

    /**
     * The paper fields are plain strings stored as given; paperSubject and paperSubjectId are kept
     * separately and never compared.
     */
    @Override
    public void setPaperGrade(String paperGrade) {
        this.paperGrade = paperGrade;
    }

    @Override
    public String getPaperSubject() {
        return paperSubject;
    }

    @Override
    public void setPaperSubject(String paperSubject) {
        this.paperSubject = paperSubject;
    }

    @Override
    public String getPaperSubjectId() {
        return paperSubjectId;
    }

    @Override
    public void setPaperSubjectId(String paperSubjectId) {
        this.paperSubjectId = paperSubjectId;
    }

    @Override
    public String getPaperType() {
        return paperType;
    }

    @Override
    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    @Override
    public List<IItemBean> getChildrenList() {
        return childrenList;
    }

    /**
     * Keeps the very list passed in, not a copy, so later changes the caller makes to that list
     * show through getChildrenList.
     */
    @Override
    public void setChildrenList(List<IItemBean> childrenList) {
        this.childrenList = childrenList;
    }

    @Override
    public List<TagBean> getTags() {
        return tags;
    }

    /**
     * Also stores the given list reference, so the caller and this item share one list.
     */
    @Override
    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }
}
