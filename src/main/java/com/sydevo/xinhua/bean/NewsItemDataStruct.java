/*
 * Builds one news list entry from raw server fields by turning a type string into a numeric code,
 * then filling type-specific fields from a data string. The first constructor maps the type,
 * copies the shared fields and passes the data string to parseDetailData. That method either
 * stores the string as a link or hands it to a JSON-array parser, depending on the code. The
 * second constructor copies the data string straight into the thumbnail URL without parsing it. A
 * video's playable URL is attached afterwards through setVideoUrl.
 */
package com.sydevo.xinhua.bean;

import org.json.JSONArray;

public class NewsItemDataStruct {
    public int iType;
    public int iGroup;
    public int iArticleId;
    public String strTitle;
    public String strDescription;
    public String strDate;
    public String strNewsThumbUrl;
    public String strVideoUrl;
    public String strVideoThumbUrl;
    public String[] strNewsThumb;
    public String strLinkUrl;
    public String strShowType;

    /*
    * strType		text_正文新闻 richtext_图文新闻 video_视频新闻 link_链接新闻
    * strDate		新闻创建时间
    */
    public NewsItemDataStruct(String strType, int iGroup, int iArticleId, String strTitle, String strDesc, String strDate, String strData, String strShowType) {
        iType = getType(strType);
        // A null or unknown type leaves iType at -1 and every other field at its default of null
        // or 0.
        if (iType >= 0) {
            this.iArticleId = iArticleId;
            this.iGroup = iGroup;
            this.strTitle = strTitle;
            this.strDescription = strDesc;
            this.strDate = strDate;
            this.strShowType = strShowType;

            parseDetailData(strData);
        }
    }

    public NewsItemDataStruct(String strType, int iGroup, int iArticleId, String strTitle, String strDesc, String strDate, String strData, String strShowType,Boolean bDongGuan) {
        iType = getType(strType);
        if (iType >= 0) {
            this.iArticleId = iArticleId;
            this.iGroup = iGroup;
            this.strTitle = strTitle;
            this.strDescription = strDesc;
            this.strDate = strDate;
            this.strShowType = strShowType;
            // Here the data string is taken as the thumbnail URL itself, and the boolean argument
            // is not read.
            this.strNewsThumbUrl = strData;
        }
    }


    public void setVideoUrl(String strVideo) {
        strVideoUrl = strVideo;
    }

    private int getType(String strType) {
        // Matching is exact and case-sensitive: text 0, richtext 1, video 2, link 3, album 4, and
        // anything else or null -1. For example, "Video" gives -1.
        return (strType != null && strType.equals("text")) ? 0 : ((strType != null && strType.equals("richtext")) ? 1 : ((strType != null && strType.equals("video")) ? 2 : ((strType != null && strType.equals("link")) ? 3 : ((strType != null && strType.equals("album")) ? 4 : -1))));
    }

    private void parseDetailData(String strData) {
        // Only reached with codes 0 to 4, because the constructor calls this only when iType >= 0.
        // Code 0 keeps no detail data.
        switch (iType) {
            case 0:
                break;
            case 1:
                parseThumbNewsDetail(strData);
                break;
            case 2:
                parseVideoNewsDetail(strData);
                break;
            case 3:
                // Link entries keep the raw string, unparsed, as the target URL.
                strLinkUrl = strData;
                break;
            case 4:
                parseAlbumNewsDetail(strData);
                break;
        }
    }

    private void parseThumbNewsDetail(String strData) {
        if (strData == null || strData.length() == 0)
            return;

        try {
            // A string that is not a JSON array throws here, and the empty catch swallows it,
            // leaving strNewsThumbUrl null.
            JSONArray jsonThumbNewsObject = new JSONArray(strData);
            if (jsonThumbNewsObject == null || jsonThumbNewsObject.length() == 0)
                return;

            // Only the first element is kept, so ["a.jpg","b.jpg"] yields a.jpg as the thumbnail.
            strNewsThumbUrl = jsonThumbNewsObject.getString(0);
        } catch (Exception ex) {
        }
    }

    private void parseVideoNewsDetail(String strData) {
        if (strData == null || strData.length() == 0)
            return;

        try {
            JSONArray jsonThumbNewsObject = new JSONArray(strData);
            if (jsonThumbNewsObject == null || jsonThumbNewsObject.length() == 0)
                return;

            // Parsing matches the image-text case: the first array element becomes the thumbnail,
            // while the playable URL comes from setVideoUrl.
            strNewsThumbUrl = jsonThumbNewsObject.getString(0);
        } catch (Exception ex) {
        }

    }

    private void parseAlbumNewsDetail(String strData) {
        if (strData == null || strData.length() == 0)
            return;

        try {
            JSONArray jsonThumbNewsObject = new JSONArray(strData);
            if (jsonThumbNewsObject == null || jsonThumbNewsObject.length() == 0)
                return;

            // Elements are copied in order, so ["a.jpg","b.jpg"] gives a two-item array. If
            // getString throws partway through, the array stays assigned, with the later slots
            // left null.
            strNewsThumb = new String[jsonThumbNewsObject.length()];
            for (int i = 0; i < jsonThumbNewsObject.length(); i++)
                strNewsThumb[i] = jsonThumbNewsObject.getString(i);
        } catch (Exception ex) {
        }
    }
}
