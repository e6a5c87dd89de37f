/*
 * Pairs the account and its real-name record from one answer. Each is null until set, so check
 * each one before use.
 */
package api.model;

/**
 * memberInfo 接口的 data：{"member":{...}, "memberAuth":{...}}。
 */
public class MemberModel {

    private Member member;    //会员账号
    private MemberAuth memberAuth;    //实名认证信息

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public MemberAuth getMemberAuth() {
        return memberAuth;
    }

    public void setMemberAuth(MemberAuth memberAuth) {
        this.memberAuth = memberAuth;
    }
}
