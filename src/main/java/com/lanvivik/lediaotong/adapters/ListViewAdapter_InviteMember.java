/*
 * Binds Member records into list_item_invite_member rows. Each row shows the nickname, an
 * authentication state label, the mobile number as returned by CommFun.getPhone, the district and
 * township, the uid and member id, and the registration time. The nickname colour depends on the
 * admin id, and the avatar is loaded from its URL or falls back to a bundled image.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.Member;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_InviteMember extends CommonAdapter<Member> {
    public ListViewAdapter_InviteMember(Context context, List<Member> datas) {
        super(context, datas, R.layout.list_item_invite_member);
    }
    @Override
    public void convert(ViewHolder holder, Member member) {

        if (member != null) {
            // Codes 0 to 3 map to fixed labels (pending, under review, verified, failed). A null
            // code or any other value keeps 未知 (unknown).
            String auth_state="未知";
            Integer auth_state_id=member.getAuthState();
            if(auth_state_id!=null){
                switch (auth_state_id){
                    case 0:auth_state="待认证";break;
                    case 1:auth_state="待审核";break;
                    case 2:auth_state="已认证";break;
                    case 3:auth_state="认证失败";break;
                }
            }
            // Plain string concatenation, so a null district or township shows up as the text
            // null.
            String location = member.getDistrict()+member.getTownship();
            holder.setText(R.id.tv_nickname,member.getNickname())
                    .setText(R.id.tv_auth_state,auth_state)
                    .setText(R.id.tv_mobile, CommFun.getPhone(member.getMobile()))
                    .setText(R.id.tv_location,location)
                    .setText(R.id.tv_uid,"uid:"+member.getDiscuzUid()+",memberId:"+member.getId())
                    .setText(R.id.tv_start_time,"注册时间："+member.getCreateTime())
            ;
            // An admin id of 1 gets the money colour, and every other value resets to the title
            // colour. Both branches are needed because rows are reused.
            if(member.getAdminId()==1){
                holder.setTextColor(R.id.tv_nickname,R.color.text_money);
            }else {
                holder.setTextColor(R.id.tv_nickname, R.color.text_title);
            }
            String avatar=member.getAvatar();

            // With no avatar a reused row falls back to the default image.
            if(CommFun.notEmpty(avatar)){
                holder.setImageURL(R.id.img_avatar,avatar,200,150,20);
            }else{
                holder.setImageResource(R.id.img_avatar,R.mipmap.icon_head1);
            }
        }
    }
}
