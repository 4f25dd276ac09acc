/*
 * Declares a read and write property pair for each attribute of a floor item and no behaviour of
 * its own, so an implementation only stores and returns values. The access flags free, vip,
 * superVip and subscribed are boxed Boolean, so each can be null as well as true or false. The
 * layout flags such as hasMore or needFixedSize are primitive boolean. Items nest through the
 * children list, which holds more items of this same type. The display choices come from the
 * ResourceType, ItemStyle and DisplayStyle enums.
 */
package com.pelmebex.base.bean;

import com.pelmebex.base.config.DisplayStyle;
import com.pelmebex.base.config.ItemStyle;
import com.pelmebex.base.config.ResourceType;

import java.util.List;

/**
 * One item of a floor list (the home page, pages by id, print-finish ads ...): what it shows, how
 * it is laid out, where a click goes and who may open it (free / vip / superVip).
 */
public interface IItemBean {
    String getId();

    void setId(String id);

    String getItemId();

    void setItemId(String itemId);

    String getTitle();

    void setTitle(String title);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    int getImageRes();

    void setImageRes(int imageRes);

    String getRoute();

    void setRoute(String route);

    String getIcon();

    void setIcon(String icon);

    String getText();

    void setText(String text);

    String getPitId();

    void setPitId(String pitId);

    String getContentId();

    void setContentId(String contentId);

    String getContentType();

    void setContentType(String contentType);

    String getActionText();

    void setActionText(String actionText);

    String getStatisticsCount();

    void setStatisticsCount(String statisticsCount);

    /**
     * Boxed, so the value may be null; unboxing a null into a primitive boolean throws
     * NullPointerException. The same holds for getVip, getSuperVip and getSubscribed.
     */
    Boolean getFree();

    void setFree(Boolean free);

    Boolean getVip();

    void setVip(Boolean vip);

    Boolean getSuperVip();

    void setSuperVip(Boolean superVip);

    Boolean getSubscribed();

    void setSubscribed(Boolean subscribed);

    boolean getHasMore();

    void setHasMore(boolean hasMore);

    boolean getHasVerLine();

    void setHasVerLine(boolean hasVerLine);

    boolean getNeedWhiteBg();

    void setNeedWhiteBg(boolean needWhiteBg);

    boolean getNeedUseNetImg();

    void setNeedUseNetImg(boolean needUseNetImg);

    boolean getNeedCalculateDynamicSize();

    void setNeedCalculateDynamicSize(boolean needCalculateDynamicSize);

    boolean getNeedFixedSize();

    void setNeedFixedSize(boolean needFixedSize);

    int getItemViewType();

    void setItemViewType(int itemViewType);

    ResourceType getShowType();

    void setShowType(ResourceType showType);

    ResourceType getFileType();

    void setFileType(ResourceType fileType);

    ItemStyle getUiStyle();

    void setUiStyle(ItemStyle uiStyle);

    DisplayStyle getDisplayStyle();

    void setDisplayStyle(DisplayStyle displayStyle);

    String getPaperGrade();

    void setPaperGrade(String paperGrade);

    String getPaperSubject();

    void setPaperSubject(String paperSubject);

    String getPaperSubjectId();

    void setPaperSubjectId(String paperSubjectId);

    String getPaperType();

    void setPaperType(String paperType);

    /**
     * The children are themselves IItemBean, so one item can hold nested items to any depth.
     */
    List<IItemBean> getChildrenList();

    void setChildrenList(List<IItemBean> childrenList);

    List<TagBean> getTags();

    void setTags(List<TagBean> tags);
}
