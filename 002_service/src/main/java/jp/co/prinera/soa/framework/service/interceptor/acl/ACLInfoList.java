package jp.co.prinera.soa.framework.service.interceptor.acl;

import java.util.List;

/**
 *[概 要] ACL情報のリスト<br>
 */
public class ACLInfoList {

    /**
     * Stays null until set; the getter returns the held list itself.
     */
    private List<ACLInfo> _aclInfoList;

    /**
     * コンストラクタ
     */
    public ACLInfoList() {
    }

    /**
     * ACLリストを取得する。
     * @return ACLリスト
     */
    public List<ACLInfo> getAclInfoList() {
        return _aclInfoList;
    }

    /**
     * ACLリストを設定する。
     * @param ACLリスト
     */
    public void setAclInfoList(List<ACLInfo> aclInfoList) {
        _aclInfoList = aclInfoList;
    }
}
