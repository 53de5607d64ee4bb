/* Part of the stand-in for the face matching service (cn.fisc, stubs/): its answer, read by Gson. */
package cn.fisc.entity;

public class IVMBaseEntity {
    private int resultCd;
    private Object res;
    private String msg;

    public int getResultCd() {
        return resultCd;
    }

    public Object getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }
}
