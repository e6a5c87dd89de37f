/*
 * Carries one circle's settings and statistics as a plain bean whose snake_case field names carry
 * into the accessors, so getters such as getPost_count expose the same names. Most fields are int
 * switches, style codes or counters, four are long, and the rest are display strings. No method
 * validates or converts anything: each setter stores its argument and each getter returns it, so
 * unset ints and longs read as 0 and unset strings as null.
 */
package api.model.magapp;

public class CircleInfo {

	private int id;                //圈子ID
	
	private int type;              //圈子类型 1普通圈子 2列表(赛事)圈子
	
	/**
	 * Only stored; nothing here checks it against type or id.
	 */
	private int type_value;        //圈子类型值，这里存圈子ID

	private String name;           //圈子名称
	
	private String icon;           //图标
	
	private String cover_pic;      //封面图片
	
	/**
	 * Separate from icon and cover_pic; each image field is set independently.
	 */
	private String icon_tburl;     //头像

	private String link;         //链接
	
	private String des;            //圈子描述
	
	/**
	 * Creation, last-post and modify times are longs with no unit fixed in this class; callers
	 * must agree on seconds or milliseconds.
	 */
	private long last_post_time;   //最后发帖时间
	
	private long create_time;      //创建时间
	
	/**
	 * Unlike the other times this one is a String, so an unset circle reports null here but 0 for
	 * the long times.
	 */
	private String delete_time;    //删除时间
	
	/**
	 * Counts are plain ints set from outside; nothing here increments them or keeps post_today at
	 * or below post_count.
	 */
	private int fans_count;        //粉丝数量
	
	private int post_count;        //主题数量
	
	private int post_today;        //今日发帖数量
	
	private int post_pic_count;    //图文帖数量
	
	/**
	 * Only stored here; this class does no sorting.
	 */
	private int rank;              //APP圈子排序 从小到大
	
	private long modify_time;      //修改时间
	
	private String simple_des;     //简单描述
	
	/**
	 * Declared long even though it holds a 0 or 1 flag, so its accessors take and return long.
	 */
	private long recommend;        //是否推荐 1、表示推荐   0、表示不推荐
	
	/**
	 * Held as a String while the listed codes are numbers, so callers compare text such as "1"
	 * rather than ints, and null means unset.
	 */
	private String style_type;     //栏目简介展示类型 0：不展示 1：只展示简单描述 2：只展示详细描述
	
	/**
	 * These switches are raw ints; values other than the listed 0 and 1 are stored without
	 * complaint.
	 */
	private int open_business_circle; //自定义样式类型 0：不开放 1：开放

	private int related_read_open;    //相关内容是否展开 0、折叠 1、展开
	
	/**
	 * Only a count to show; nothing here bounds it, so 0 or a negative value passes through.
	 */
	private int related_read_number;  //相关阅读显示文章条数
	
	private int open_share_tool;      //开放分享工具 0、关闭 1、开启
	
	private int open_content_text;    //开放栏目简介 0、关闭 1、开启
	
	private int topthread_style;      //置顶显示样式 1：右侧展示 2：列表展示
	
	private int show_all_topthread;   //是否显示全部置顶 0:否 1:是
	
	private int reward_status;        //悬赏任务开关 0关闭 1开启

	private int attachment_status;    //附件开关 0关闭1开启
	
	/**
	 * Another int switch; its accepted values are not defined or checked in this class.
	 */
	private int topthread_style_v2;    //置顶帖是否展示第二种样式
	
	/**
	 * Not compared with show_all_topthread or topthread_style here; each setting is stored on its
	 * own.
	 */
	private int topthread_number;      //置顶数量

    /**
     * Free text; null when never set.
     */
    private String publish_tips_text ;    //提示文案

	/**
	 * An int with no stated meaning in this class; like the other switches it reads 0 when unset.
	 */
	private int open_vote_text ;

	private int weibo_type;			//微博类型id

	/**
	 * Accessed through getIs_show_circle and setIs_show_circle, because the bean prefix is added
	 * to a field already starting with is_; it reads 0 when never set.
	 */
	private int is_show_circle; 	//是否显示此栏目

	public void setId(int id) {
         this.id = id;
     }
     public int getId() {
         return id;
     }

    public void setType(int type) {
         this.type = type;
     }
     public int getType() {
         return type;
     }

    public void setType_value(int type_value) {
         this.type_value = type_value;
     }
     public int getType_value() {
         return type_value;
     }

    public void setName(String name) {
         this.name = name;
     }
     public String getName() {
         return name;
     }

    public void setIcon(String icon) {
         this.icon = icon;
     }
     public String getIcon() {
         return icon;
     }

    public void setCover_pic(String cover_pic) {
         this.cover_pic = cover_pic;
     }
     public String getCover_pic() {
         return cover_pic;
     }

    public String getIcon_tburl() {
		return icon_tburl;
	}
	public void setIcon_tburl(String icon_tburl) {
		this.icon_tburl = icon_tburl;
	}
	
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setDes(String des) {
         this.des = des;
     }
     public String getDes() {
         return des;
     }

    public void setLast_post_time(long last_post_time) {
         this.last_post_time = last_post_time;
     }
     public long getLast_post_time() {
         return last_post_time;
     }

    public void setCreate_time(long create_time) {
         this.create_time = create_time;
     }
     public long getCreate_time() {
         return create_time;
     }

    public void setDelete_time(String delete_time) {
         this.delete_time = delete_time;
     }
     public String getDelete_time() {
         return delete_time;
     }

    public void setFans_count(int fans_count) {
         this.fans_count = fans_count;
     }
     public int getFans_count() {
         return fans_count;
     }

    public void setPost_count(int post_count) {
         this.post_count = post_count;
     }
     public int getPost_count() {
         return post_count;
     }

    public void setPost_today(int post_today) {
         this.post_today = post_today;
     }
     public int getPost_today() {
         return post_today;
     }

    public void setPost_pic_count(int post_pic_count) {
         this.post_pic_count = post_pic_count;
     }
     public int getPost_pic_count() {
         return post_pic_count;
     }

    public void setRank(int rank) {
         this.rank = rank;
     }
     public int getRank() {
         return rank;
     }

    public void setModify_time(long modify_time) {
         this.modify_time = modify_time;
     }
     public long getModify_time() {
         return modify_time;
     }

    public void setSimple_des(String simple_des) {
         this.simple_des = simple_des;
     }
     public String getSimple_des() {
         return simple_des;
     }

    public void setRecommend(long recommend) {
         this.recommend = recommend;
     }
     public long getRecommend() {
         return recommend;
     }

    public void setStyle_type(String style_type) {
         this.style_type = style_type;
     }
     public String getStyle_type() {
         return style_type;
     }

    public void setOpen_business_circle(int open_business_circle) {
         this.open_business_circle = open_business_circle;
     }
     public int getOpen_business_circle() {
         return open_business_circle;
     }

    public void setRelated_read_open(int related_read_open) {
         this.related_read_open = related_read_open;
     }
     public int getRelated_read_open() {
         return related_read_open;
     }

    public void setRelated_read_number(int related_read_number) {
         this.related_read_number = related_read_number;
     }
     public int getRelated_read_number() {
         return related_read_number;
     }

    public void setOpen_share_tool(int open_share_tool) {
         this.open_share_tool = open_share_tool;
     }
     public int getOpen_share_tool() {
         return open_share_tool;
     }

    public void setOpen_content_text(int open_content_text) {
         this.open_content_text = open_content_text;
     }
     public int getOpen_content_text() {
         return open_content_text;
     }

    public void setTopthread_style(int topthread_style) {
         this.topthread_style = topthread_style;
     }
     public int getTopthread_style() {
         return topthread_style;
     }

    public void setShow_all_topthread(int show_all_topthread) {
         this.show_all_topthread = show_all_topthread;
     }
     public int getShow_all_topthread() {
         return show_all_topthread;
     }

    public void setReward_status(int reward_status) {
         this.reward_status = reward_status;
     }
     public int getReward_status() {
         return reward_status;
     }

    public void setAttachment_status(int attachment_status) {
         this.attachment_status = attachment_status;
     }
     public int getAttachment_status() {
         return attachment_status;
     }

    public void setTopthread_style_v2(int topthread_style_v2) {
         this.topthread_style_v2 = topthread_style_v2;
     }
     public int getTopthread_style_v2() {
         return topthread_style_v2;
     }

    public void setTopthread_number(int topthread_number) {
         this.topthread_number = topthread_number;
     }
     public int getTopthread_number() {
         return topthread_number;
     }

    public void setPublish_tips_text(String publish_tips_text) {
         this.publish_tips_text = publish_tips_text;
     }
     public String getPublish_tips_text() {
         return publish_tips_text;
     }

    public void setOpen_vote_text(int open_vote_text) {
         this.open_vote_text = open_vote_text;
     }
     public int getOpen_vote_text() {
         return open_vote_text;
     }

	public void setWeibo_type(int weibo_type) {
		this.weibo_type = weibo_type;
	}
	public int getWeibo_type() {
		return weibo_type;
	}

	public int getIs_show_circle() {
		return is_show_circle;
	}

	public void setIs_show_circle(int is_show_circle) {
		this.is_show_circle = is_show_circle;
	}
}
