/*
 * Loads one post's detail and fills the detail screen, then fetches its first page of comments,
 * and sends edit, visibility, like, delete and comment-add requests for that post. getContent is
 * the entry point. On reply it passes the Content to the view, splits the semicolon-separated
 * picture string into an Album list, writes every field into the caller's ViewHolder, and only
 * then requests comments. Each other method posts an id plus its own fields to one endpoint and
 * forwards the reply to a view callback. A null reply reaches no callback.
 */
package com.lanvivik.lediaotong.content;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Content;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.lanvivik.lediaotong.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.CommFun;
import utils.ViewHolder;

public class ContentDetailPresenter extends BasePresenter<ContentDetailViewInterface> {

    public ContentDetailPresenter(Context _context) {
        super(_context);
    }

    /**
     * holder must belong to the detail layout, because bindContent writes into it by resource id
     * once the reply arrives.
     */
    public void getContent(int id, ViewHolder holder){
        String url = Const.contentInfo;
        PageData postData = new PageData();
        postData.put("id", id);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if(response != null){
                    Content content = response.getDataVO(Content.class);
                    // This runs before the null check, so the view also receives null when the
                    // reply holds no content. The album, the field binding and the comment load
                    // run only for non-null content.
                    mView.getContentCallback(content);
                    if(content != null){
                        List<Album> list = getAlbumByPicStr(content.getPics());
                        mView.bindalbum(list);

                        bindContent(holder, content);
                        // Comments are requested with the id taken from the reply rather than the
                        // argument, starting at page 1 with 10 per page.
                        commentList(content.getId(), 1, 10);
                    }
                }
            }
        });
    }

    /**
     * Returns null when picStr is null, and otherwise a list that may be empty. For
     * "a.jpg;;b.jpg", split yields three pieces, the empty middle one fails notEmpty, and two
     * Albums result. String.split already drops trailing empty pieces.
     */
    private List<Album> getAlbumByPicStr(String picStr){
        List<Album> list = null;
        if(picStr != null){
            String[] pics = picStr.split(";");
            list = new ArrayList<>();
            for(int i=0; i<pics.length; i++){
                String item = pics[i];
                if(CommFun.notEmpty(item)){
                    Album m = new Album();
                    m.setPath(item);
                    list.add(m);
                }
            }
        }
        return list;
    }

    private void bindContent(ViewHolder holder, Content data){
        if(data != null){
            String addr;
            // location is used whenever it is non-empty; address is only the fallback.
            if(CommFun.isNullOrEmpty(data.getLocation())){
                addr = data.getAddress();
            } else {
                addr = data.getLocation();
            }
            if(CommFun.notEmpty(addr)){
                // Both replacements run only on a non-empty address. They remove every literal
                // "null" substring and collapse the doubled city name into a single one.
                addr = addr.replace("null", "");
                addr = addr.replace("重庆市重庆市", "重庆市");
            }
            // Units are joined by string concatenation, so each weather value is shown exactly as
            // returned with its unit after it. Wind shows direction and power separated by one
            // space.
            holder.setText(R.id.tv_nickname, data.getNickname())
                    .setText(R.id.tv_createTime, data.getCreateTime())
                    .setText(R.id.tv_content, data.getContent())
                    .setText(R.id.tv_location, addr)
                    .setText(R.id.tv_monitor_site, data.getMonitorsite())
                    .setText(R.id.tv_water_level, data.getWaterlevel())
                    .setText(R.id.tv_weather, data.getDayweather())
                    .setText(R.id.tv_day_temp, data.getDaytemp() + "°C")
                    .setText(R.id.tv_humidity, data.getHumidity() + "%")
                    .setText(R.id.tv_wind, data.getDaywinddirection() + " " + data.getDaywindpower())
                    .setText(R.id.tv_pressure, data.getPressure() + "Pa");

            // Displayed counts add the real and the virtual numbers. For example, 12 views plus
            // 100 virtual shows "112"; likes are summed the same way.
            int viewCount = data.getViewCount() + data.getViewCountVirtual();
            holder.setText(R.id.tv_viewCount, "" + viewCount);
            int upCount = data.getUpCount() + data.getUpCountVirtual();
            holder.setText(R.id.tv_upCount, "" + upCount);
            // When isUp is true the filled like icon is shown, otherwise the plain one.
            if(data.isUp()){
                holder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan_1);
            } else {
                holder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan);
            }

            // Only isShare 1 gives the public label; 0 or any other value gives the only-me label.
            String isShareTxt = (data.getIsShare() == 1)? "公开可见": "仅我可见";
            holder.setText(R.id.tv_isShare, isShareTxt);

            String avatar = data.getAvatar();
            // With no avatar, the image view is left as it was rather than cleared.
            if(CommFun.notEmpty(avatar)){
                holder.setAvatarImageURL(R.id.img_avatar ,avatar);
            }
        }
    }

    public void editContent(int id, String content){
        String url = Const.contentEdit;
        PageData postData = new PageData();
        postData.put("id", id);
        postData.put("content", content);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if(response != null){
                    mView.editContentCallback(response);
                }
            }
        });
    }

    /**
     * Posts to the same edit endpoint as editContent but carries only isShare, and also reports
     * through editContentCallback.
     */
    public void setIsShare(int id, int isShare){
        String url = Const.contentEdit;
        PageData postData = new PageData();
        postData.put("id", id);
        postData.put("isShare", isShare);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if(response != null){
                    mView.editContentCallback(response);
                }
            }
        });
    }

    /**
     * type is forwarded to the like endpoint unchanged; its values are not interpreted here.
     */
    public void up(int id, int type){
        String url = Const.contentUp;
        PageData postData = new PageData();
        postData.put("id", id);
        postData.put("type", type);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if(response != null){
                    mView.editContentCallback(response);
                }
            }
        });
    }

    /**
     * Of all the actions, only deletion reports through deleteContentCallback.
     */
    public void deleteContent(int id){
        String url = Const.contentRemove;
        PageData postData = new PageData();
        postData.put("id", id);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if(response != null){
                    mView.deleteContentCallback(response);
                }
            }
        });
    }

    /**
     * The result arrives through editContentCallback like the edit actions do, and the comment
     * list is not reloaded here.
     */
    public void commentAdd(int showContentId, String content){
        String url = Const.commentAdd;
        PageData postData = new PageData();
        postData.put("showContentId", showContentId);
        postData.put("content", content);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if(response != null){
                    mView.editContentCallback(response);
                }
            }
        });
    }

    /**
     * Uses the ResponseList overload of onSuccess. The total is reported before the list, and the
     * list callback is skipped when the page cannot be read.
     */
    public void commentList(int id, int pageNum, int pageSize){
        String url = Const.commentList;
        PageData postData = new PageData();
        postData.put("id", id);
        postData.put("pageNum", pageNum);
        postData.put("pageSize", pageSize);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList responseList) {
                super.onSuccess(success, responseList);
                if(responseList != null){
                    ResponseData rdata = responseList.getData();
                    if(rdata != null){
                        int total = rdata.getTotal();
                        mView.showCommentCount(total);

                        // TypeToken keeps the List<Content> element type, which erasure would
                        // otherwise lose when Gson parses the list.
                        Type type = new TypeToken<List<Content>>(){}.getType();

                        List<Content> list = rdata.getList(type);

                        if(list != null){
                            mView.contentListCallback(list);
                        }
                    }
                }
            }
        });
    }
}
