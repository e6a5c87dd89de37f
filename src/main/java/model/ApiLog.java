/*
 * One table row per API request, written by ApiLogDao.add. The id is assigned by the database, and
 * createTime is the moment the row was saved. getList filters on url with a like match and sorts
 * by id unless another column is given.
 */
package model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 接口调用日志，一次请求一行，由 dao.ApiLogDao 写入本地数据库，接口日志页面查看。
 */
@Table(name = "api_log")
public class ApiLog {

    /**
     * This stays 0 on a new object and is filled in by the database on save; ApiLogDao.getEntity
     * looks rows up by it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;                 //自增ID

    /**
     * getList searches this column for the given text anywhere in it.
     */
    @Column(name = "url")
    private String url;             //请求地址

    @Column(name = "method")
    private String method;          //请求方式 GET/POST/PUT/DELETE

    @Column(name = "headerStr")
    private String headerStr;       //请求头

    @Column(name = "paramStr")
    private String paramStr;        //请求参数

    /**
     * This holds the full text as given, with nothing cut to a length.
     */
    @Column(name = "responseStr")
    private String responseStr;     //返回内容（出错时为异常信息）

    @Column(name = "status")
    private int status;             //HTTP状态码，网络异常为0

    @Column(name = "msg")
    private String msg;             //返回的msg或异常信息

    /**
     * ApiLogDao.add sets this to the time of the save.
     */
    @Column(name = "createTime")
    private Date createTime;        //请求时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getHeaderStr() {
        return headerStr;
    }

    public void setHeaderStr(String headerStr) {
        this.headerStr = headerStr;
    }

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
