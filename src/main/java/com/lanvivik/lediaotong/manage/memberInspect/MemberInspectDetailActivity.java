/*
 * Shows one inspection report read from the server. initView takes the report id from the "id"
 * extra and fetches the report, and a 200 response is turned into a Report and bound. bindReport
 * fills the text fields at once and starts up to two member lookups that later fill the member's
 * and the inspector's nicknames. It then splits the image URLs into a three-column grid. The
 * layout and the recyclerview field are declared through xUtils annotations.
 */
package com.lanvivik.lediaotong.manage.memberInspect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Member;
import api.model.MemberModel;
import api.model.Report;
import api.model.Response;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

@ContentView(R.layout.activity_inspect_detail_v2)
public class MemberInspectDetailActivity extends BaseActivity {
    private static final String TAG = "ReportDetailV2Activity";
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;


    @Override
    public void initView() {
        super.initView();

        setFormHead("检查详情");

        // A missing extra gives 0, and the request is still sent with that id.
        int id = getIntent().getIntExtra("id", 0);
        reportInfo(id);
    }


    private void reportInfo(int id) {
        PageData pageData = new PageData();
        pageData.put("id", id);

        // The id goes both into the URL path and into the request data.
        ApiUtils.getRequest(Const.systemReportInfo + id, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuc, Response request) {
                super.onSuccess(isSuc, request);
                // A null response or any code other than 200 leaves the screen unfilled, with no
                // message.
                if (request != null && 200 == request.getCode()) {
                    Report report = request.getDataVO(Report.class);
                    bindReport(report);
                }
            }
        });
    }

    /**
     * 查询用户信息
     */
    private void getMemberInfo(int memberId) {
        // Unlike getMemberInfoCreatBy there is no guard for id 0; the result fills tv_nickname.
        PageData pageData = new PageData();
        pageData.put("id", memberId);

        ApiUtils.postRequest(Const.systemMemberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuc, Response request) {
                super.onSuccess(isSuc, request);
                if (request != null && 200 == request.getCode()) {
                    MemberModel memberModel = request.getDataVO(MemberModel.class);
                    if (memberModel != null) {
                        Member member = memberModel.getMember();
                        if (member != null){
                            mHolder.setText(R.id.tv_nickname, member.getNickname());
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询用户信息
     */
    private void getMemberInfoCreatBy(int memberId) {
        // 0 is the fallback that bindReport passes to CommFun.toInt32, so a createBy that yields 0
        // sends no request and tv_nickname_createBy stays as laid out.
        if (memberId == 0){
            return;
        }
        PageData pageData = new PageData();
        pageData.put("id", memberId);

        ApiUtils.postRequest(Const.systemMemberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuc, Response request) {
                super.onSuccess(isSuc, request);
                if (request != null && 200 == request.getCode()) {
                    MemberModel memberModel = request.getDataVO(MemberModel.class);
                    if (memberModel != null) {
                        Member member = memberModel.getMember();
                        if (member != null){
                            mHolder.setText(R.id.tv_nickname_createBy, member.getNickname());
                        }
                    }
                }
            }
        });
    }


    private void bindReport(Report report) {
        // A 200 response may carry no data; there is nothing to show then.
        if (report == null) {
            return;
        }
        String imgAvatar = report.getMemberAvatar();
        if (CommFun.notEmpty(imgAvatar)) {
            mHolder.setAvatarImageURL(R.id.img_avatar, imgAvatar);
        }
        // intValue narrows the Long, which is exact only for ids within int range.
        Long memberId1 = report.getMemberId();
        if (memberId1 != null){
            getMemberInfo(memberId1.intValue());
        }
        
        // 检查人
        String createBy = report.getCreateBy();
        if (CommFun.notEmpty(createBy)){
            int memberId = CommFun.toInt32(createBy, 0);
            getMemberInfoCreatBy(memberId);
        }

        // These fields are set at once, while the two nickname fields fill in later when their
        // requests answer, in either order.
        mHolder.setText(R.id.tv_realname, report.getRealname())
                .setText(R.id.tv_categoryTitle, report.getCategoryTitle())
                .setText(R.id.tv_location, report.getLocation())
                .setText(R.id.tv_createTime, report.getCreateTime())
                .setText(R.id.tv_content, report.getContent())
                .setText(R.id.tv_categoryTitleSub, report.getCategoryTitleSub());


        // 图片
        String imageUrl = report.getImageUrl();
        if (null != imageUrl) {
            // For example "a.jpg;b.jpg" gives two Album entries. String.split drops trailing empty
            // pieces, so a final ';' adds no entry, but ';;' in the middle yields an empty path.
            String[] imageArray = imageUrl.split(";");


            List<Album> imageList = new ArrayList<>();
            for (int i = 0; i < imageArray.length; i++) {
                String image = imageArray[i];
                Album album = new Album();
                album.setPath(image);
                imageList.add(album);
            }

            // With a null imageUrl the grid gets no adapter and stays empty.
            bindContentList(imageList);
        }

    }

    private void bindContentList(List<Album> albumList){
        // Builds a new adapter on each call; bindReport calls this at most once per report
        // response.
        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);

        // Three columns, so seven images fill rows of 3, 3 and 1.
        GridLayoutManager manager = new GridLayoutManager(this, 3);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager
                (3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapterAlbum);
    }

}
