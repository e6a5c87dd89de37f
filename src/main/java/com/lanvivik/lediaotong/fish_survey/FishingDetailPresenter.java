/*
 * Fetches one monitoring record by id from the fishingInfo endpoint and spreads it over the detail
 * view. First the record itself goes to the view, including when it is null. Next come the images,
 * the videos and the catch items, each parsed out of the record. Last, the scalar fields are
 * written straight into the activity's ViewHolder with unit suffixes and reformatted date and
 * time. Both pic and video are semicolon-separated path strings.
 */
package com.lanvivik.lediaotong.fish_survey;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Fishing;
import api.model.FishingItem;
import api.model.Response;

import base.mvp.BasePresenter;

import com.lanvivik.lediaotong.R;

import java.util.ArrayList;
import java.util.List;

import model.PageData;
import model.VideoInfo;

import utils.CommFun;
import utils.ViewHolder;

public class FishingDetailPresenter extends BasePresenter<FishingDetailViewInterface>
{
    public FishingDetailPresenter(Context context) {
        super(context);
    }

    /**
     * The holder belongs to the activity; this presenter writes the text fields into it directly
     * rather than through the view interface.
     */
    public void getFishing(int id, final ViewHolder holder)
    {
        PageData data=new PageData();
        data.put("id",id);
        ApiUtils.postRequest(Const.fishingInfo, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response res)
            {
                super.onSuccess(isSuccess, res);

                if(res!=null)
                {
                    // Maps the response data onto a Fishing object, which may be null; the view
                    // still receives that null before the check below.
                    Fishing mFishing=(Fishing)res.getDataVO(Fishing.class);

                    mView.getFishingCallback(mFishing);
                    if(mFishing!=null)
                    {
                        List<Album> albumList=getAlbumByPicStr(mFishing.getPic());
                        List<VideoInfo> videoInfoList=getVideoList(mFishing.getVideo());

                        List<FishingItem> dataList=mFishing.getItems();

                        // The three bind calls run in this order, and only after a non-null
                        // record.
                        mView.bindAlbum(albumList);
                        mView.bindVideoList(videoInfoList);
                        mView.bindFishingItems(dataList);

                        bindFishing(holder,mFishing);
                    }
                }
            }
        });
    }

    //region 拆分图片
    private List<Album> getAlbumByPicStr(String url)
    {
        // Example: "a.jpg;;b.jpg" gives two albums because empty segments are skipped; a null
        // string gives an empty list, never null.
        List<Album> albumList = new ArrayList<>();
        if (url != null) {
            String[] pics = url.split(";");
            for (int j = 0; j < pics.length; j++) {
                String u = pics[j];
                if(CommFun.notEmpty(u)) {
                    Album album = new Album();
                    album.setPath(u);
                    albumList.add(album);
                }
            }
        }
        return albumList;
    }
    //endregion

    //region 拆分视频
    private List<VideoInfo> getVideoList(String videoStr)
    {
        // Example: "v/x.mp4;v/y.mp4" gives two videos titled "x.mp4" and "y.mp4" from the text
        // after the last slash; a segment without a slash keeps its whole text as the title. A
        // null or empty string returns null.
        if(CommFun.notEmpty(videoStr))
        {
            String[] videoArr = videoStr.split(";");
            if (videoArr != null)
            {
                List<VideoInfo> videoInfoList = new ArrayList<>();
                for (int i = 0; i < videoArr.length; i++) {
                    String vurl = videoArr[i];
                    String vtitle = videoArr[i].substring(videoArr[i].lastIndexOf("/") + 1);

                    VideoInfo videoChild = new VideoInfo();
                    videoChild.setTitle(vtitle);
                    videoChild.setUrl(vurl);
                    videoInfoList.add(videoChild);
                }

                return videoInfoList;
            }
        }

        return null;
    }
    //endregion

    //region 绑定钓鱼数据

    private void bindFishing(ViewHolder mHolder, Fishing fishing) {

        if (fishing != null) {
            // The location text is used, falling back to the address when the location is null or
            // empty.
            String location = CommFun.isNullOrEmpty(fishing.getLocation()) ? fishing.getAddress() : fishing.getLocation();

            String day = fishing.getAnglerDate();
            String timeStart = fishing.getAnglerBeginTime();
            String timeEnd = fishing.getAnglerEndTime();

            // Raw values are written first; the date and the two times are then overwritten below
            // with formatted text when they are non-empty.
            mHolder.setText(R.id.tv_anglerMethod, fishing.getAnglerMethod())
                    .setText(R.id.tv_anglerDate, fishing.getAnglerDate())
                    .setText(R.id.tv_start_time, fishing.getAnglerBeginTime())
                    .setText(R.id.tv_end_time, fishing.getAnglerEndTime())
                    .setText(R.id.tv_anglerWaterDepth, fishing.getAnglerWaterDepth() + "（厘米）")
                    .setText(R.id.tv_fishBait, fishing.getFishBait())
                    .setText(R.id.tv_fishCount, fishing.getFishCount() + "（尾）")
                    .setText(R.id.tv_fishWeight, fishing.getFishWeight() + "（克）")
                    .setText(R.id.tv_content, fishing.getContent())
                    .setText(R.id.tv_location, location)

                    .setText(R.id.tv_monitor_site, fishing.getMonitorSite())
                    .setText(R.id.tv_water_level, fishing.getWaterLevel())
                    .setText(R.id.tv_weather, fishing.getDayWeather())
                    .setText(R.id.tv_day_temp, fishing.getDayTemp() + "°C")
                    .setText(R.id.tv_humidity, fishing.getHumidity() + "%")
                    .setText(R.id.tv_wind, fishing.getDayWindDirection() + " " + fishing.getDayWindPower())
                    .setText(R.id.tv_pressure, fishing.getPressure() + "Pa")
                    .setText(R.id.tv_sunrise, fishing.getSunRise())
                    .setText(R.id.tv_sunset, fishing.getSunSet());


            // The date is reformatted into a year-month-day pattern; an empty value keeps the raw
            // text set above.
            if(CommFun.notEmpty(day))
                mHolder.setText(R.id.tv_anglerDate, CommFun.toDateString(day,"yyyy年MM月dd日"));

            // Both times are reduced to hours and minutes only.
            if(CommFun.notEmpty(timeStart))
                mHolder.setText(R.id.tv_start_time,CommFun.toDateString(timeStart,"HH:mm"));//开始时间

            if(CommFun.notEmpty(timeEnd))
                mHolder.setText(R.id.tv_end_time,CommFun.toDateString(timeEnd,"HH:mm"));//结束时间
        }
    }

    //endregion

}//End of class
