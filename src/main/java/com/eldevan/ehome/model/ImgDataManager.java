/*
 * Turns a finished bank card scan into a JSON reply for the plugin. getDataForImgBankCard passes
 * its flag to getBankImgdata, which parses the static IDCardResult.bankfinalResult. When
 * rtninfo.rtncode is "0", it copies the ten keys from BankCardImgBean into a new object along with
 * the flag and calls DalraVexPlugin.sendResult. The other public methods have empty bodies.
 */
package com.eldevan.ehome.model;

import com.eldevan.ehome.phonegapjs.DalraVexPlugin;
import com.dalravex.dalravex.IDCardResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImgDataManager {

    // 获取身份证做数据
    public void getDataForImgIDCard() {

    }

    // 识别完银行卡 拿数据
    public void getDataForImgBankCard(String flag) {
        getBankImgdata(flag);
    }

    // 识别完其他卡，存数据

    public void getDataForImgOtherCard() {

    }

    // 识别完人脸及身份证，存数据

    public void getDataForImgFaceIDCard() {

    }

    // 保存银行卡的数据
    private void getBankImgdata(String flag) {
        // 获取数据
        JSONObject message = null;
        // This reads a static value, so the scan result must be stored there before this method
        // runs.
        String idResult = IDCardResult.bankfinalResult;
        if (idResult != null && !"".equals(idResult.trim())) {
            try {
                message = new JSONObject();// 拼接的json
                BankCardImgBean bcImgBean = new BankCardImgBean(message);
                JSONObject jb = new JSONObject(idResult);
                JSONObject jbRtninfo = jb.getJSONObject("rtninfo");
                String rtncode = jbRtninfo.getString("rtncode");
                // Any code other than "0" sends nothing, and so does an empty or blank result.
                if ("0".equals(rtncode)) {// 判断数据是否成功读取
                    // 成功了保存
                    message.put("flag", flag);
                    ArrayList<String> bankDataList = bcImgBean.bankDataList();
                    for (int i = 0; i < bankDataList.size(); i++) {
                        String json = bcImgBean.getBankJsonData(i, jbRtninfo);
                        bcImgBean.saveBankJsonData(i, json);
                    }
                    // 全部转化成功了
                    message = bcImgBean.getMessage();
                    // 保存值
                    new DalraVexPlugin().sendResult(message, true);
                }
            } catch (Exception e) {
                // Bad JSON or a missing key reports back, as a failure, with whatever message holds
                // by then.
                new DalraVexPlugin().sendResult(message, false);
            }

        }
    }

    // 保存身份证的数据
    private void getIDCardImgdata() {

    }

}
