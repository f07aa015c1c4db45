/*
 * Describes where a signature is placed on a document, using one of three rule kinds fixed when
 * getInstance creates the object: a keyword rule, a coordinate rule or a server-side configuration
 * id. getInstance stores the kind in mSignRuleType and a matching string code in RuleType. Each
 * setter accepts only the sub-rule that matches that kind and passes its checks; otherwise it
 * returns without changing anything. For coordinate rules, convertPixelsToUnit can recompute Right
 * and Bottom from a pixel size. The @Expose marks pick the fields Gson writes when it is set to
 * skip unannotated fields.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 表示签批点的规则，有3种：
 * <ol>
 * <li>基于关键字</li>
 * <li>基于XYZ坐标</li>
 * <li>使用服务端的配置</li>
 * </ol>
 * <code>{@link KWRule KWRule}</code>和<code>{@link XYZRule XYZRule}</code>中，默认意义下的Top、Bottom、Left、Right说法的含义同Android平台相反。
 * 本文档中沿用业务文档上的名词Top、Bottom、Left、Right，尤其版面的Top位于Y轴正向较大处，而屏幕的Top位于Y轴负向较大处，就此二者对应问题，特此附加说明。
 */
public class SignRule implements Serializable {

    private static final long serialVersionUID = -977463391317413602L;

    /**
     * 表示签批点的规则类型。
     */
    public static enum SignRuleType implements Serializable {

        /**
         * 表示签批点将使用关键字规则，此时需要为{@link KWRule}赋值。
         */
        TYPE_KEY_WORD,

        /**
         * 表示签批点将使用XYZ，此时需要为{@link XYZRule}赋值。
         */
        TYPE_XYZ,

        /**
         * 表示签批点将使用服务端的配置。
         */
        TYPE_USE_SERVER_SIDE_CONFIG,
    }

    protected SignRuleType mSignRuleType;

    public static class KWRule implements Serializable {

        private static final long serialVersionUID = -1031136544507814433L;

        /**
         * 表示印章放置位置对应着关键字的位置。
         */
        public static enum SigAlignMethod {

            /**
             * 印章正中间对准关键字的位置
             */
            overlap,

            /**
             * 签批点位于关键字的正下方
             */
            below_keyword,

            /**
             * 签批点位于关键字的右边
             */
            to_right_of_keyword,

            /**
             * 依靠关键字的右下顶点放置印章
             */
            at_right_bottom_corner_of_keyword,
        }

        /**
         * 关键字位置
         */
        @Expose
        public int KWPos;

        /**
         * Y轴偏移量
         */
        @Expose
        public int YOffset = 0;

        /**
         * 关键字偏移量
         */
        @Expose
        public int KWOffset = 0;

        /**
         * X轴偏移量
         */
        @Expose
        public int XOffset = 0;

        /**
         * 关键字指定个数
         */
        @Expose
        public int KWIndex = 0;

        /**
         * 关键字所在页
         */
        @Expose
        public int Pageno = 1;

        /**
         * 关键字
         */
        @Expose
        public String KW;

        /**
         * This constructor leaves KWPos at 0 and KWOffset at 0 and takes the offsets as given. A
         * Pageno of 0 becomes 1, but negative page numbers are kept. Any KWIndex of 0 or less
         * becomes 1, so KWIndex -2 is stored as 1.
         */
        public KWRule(String kw, int XOffset, int YOffset, int Pageno, int KWIndex) {
            KW = kw;
            this.XOffset = XOffset;
            this.YOffset = YOffset;
            this.Pageno = Pageno;
            this.KWIndex = KWIndex;
            if (Pageno == 0)
                this.Pageno = 1;
            if (KWIndex <= 0)
                this.KWIndex = 1;
        }

        /**
         * 按印章相对于关键字的放置方式生成关键字规则。
         *
         * @param KW
         *            关键字
         * @param method
         *            在{@link SigAlignMethod}中指定印章相对于关键字的位置。
         * @param kwOffset
         *            相对于关键字的偏移量
         * @param Pageno
         *            页码，为0时按第1页处理
         * @param KWIndex
         *            指定出现关键字的次数，小于等于0时按1处理
         */
        public KWRule(String KW, SigAlignMethod method, int kwOffset, int Pageno, int KWIndex) {
            this.KW = KW;
            KWOffset = kwOffset;
            this.Pageno = Pageno;
            this.KWIndex = KWIndex;
            // Maps the alignment to the numeric KWPos code 1 to 4 in enum order. A null method
            // makes the enum switch throw NullPointerException after the other fields are already
            // assigned.
            switch (method) {
                case overlap:
                    KWPos = 1;
                    break;
                case below_keyword:
                    KWPos = 2;
                    break;
                case to_right_of_keyword:
                    KWPos = 3;
                    break;
                case at_right_bottom_corner_of_keyword:
                    KWPos = 4;
                    break;
            }
            if (Pageno == 0)
                this.Pageno = 1;
            if (KWIndex <= 0)
                this.KWIndex = 1;
        }
    }

    public static class XYZRule implements Serializable {

        private static final long serialVersionUID = -6903920405450598857L;

        /**
         * 签批点的x坐标
         */
        @Expose
        public float Left = 0;

        /**
         * 签批点的y坐标
         */
        @Expose
        public float Top = 0;

        @Expose
        public float Right = 0;

        @Expose
        public float Bottom = 0;

        /**
         * 签批点的页码
         */
        @Expose
        public int Pageno = 1;

        /**
         * 单位(Android)：dp,pt
         */
        @Expose
        public String Unit = "dp";

        /**
         * Stores the coordinates unchecked, since validation happens in setXYZRule. Any unit other
         * than exactly "dp" or "pt", null included, keeps the default "dp". Pageno is not
         * normalized here as it is in KWRule.
         */
        public XYZRule(float XPos, float YPos, float rightPos, float bottomPos, int Pageno, String unit) {
            Left = XPos;
            Top = YPos;
            Right = rightPos;
            Bottom = bottomPos;
            this.Pageno = Pageno;
            if ("dp".equals(unit) || "pt".equals(unit))
                Unit = unit;
        }

        /**
         * Keeps Left and Top and derives the other corner; page Y grows upward, so Bottom lies
         * height below Top. With Left 100, Top 700, width 150 and height 120, Right becomes 250
         * and Bottom 580.
         */
        protected final void resize(int width, int height) {
            Right = Left + width;
            Bottom = Top - height;
        }

    }

    /**
     * 服务端的预设配置id
     */
    @Expose
    protected String Tid;

    /**
     * 规则类型：0 关键字，1 坐标，2 服务端配置
     */
    @Expose
    protected String RuleType;

    /**
     * 关键字规则
     */
    @Expose
    protected KWRule KWRule;

    /**
     * 坐标规则
     */
    @Expose
    protected XYZRule XYZRule;

    /**
     * 生成<code>SignRule</code>对象实例，并按签批类型设置规则类型。
     *
     * @param signType
     *            签批类型
     * @return 根据签批类型{@link #mSignRuleType}构造SignRule对象
     */
    public static SignRule getInstance(SignRuleType signType) {
        // A null signType makes the switch throw NullPointerException. No sub-rule is attached
        // yet, so the caller still has to call the setter that matches the chosen kind.
        SignRule ret = new SignRule();
        ret.mSignRuleType = signType;
        switch (signType) {
            case TYPE_KEY_WORD:
                ret.RuleType = "0";
                break;
            case TYPE_XYZ:
                ret.RuleType = "1";
                break;
            case TYPE_USE_SERVER_SIDE_CONFIG:
                ret.RuleType = "2";
        }
        return ret;
    }

    /**
     * 把像素为单位的签字宽高转换成此坐标规则指定的单位，并据此调整Right和Bottom。
     *
     * @param cm
     *            配置管理对象
     * @param signWidth
     *            签字宽度
     * @param signHeight
     *            签字高度
     */
    protected final void convertPixelsToUnit(ConfigManager cm, int signWidth, int signHeight) {
        // Does nothing unless this is a coordinate rule with an XYZRule already set. The pixel
        // sizes are converted through ConfigManager into the rule's unit before resize. A Unit
        // other than "dp" or "pt" leaves Right and Bottom unchanged.
        XYZRule aRule = XYZRule;
        if (SignRuleType.TYPE_XYZ != mSignRuleType || aRule == null)
            return;

        if ("dp".equals(XYZRule.Unit)) {
            aRule.resize(cm.pixelToDp(signWidth), cm.pixelToDp(signHeight));
        } else if ("pt".equals(XYZRule.Unit))
            aRule.resize(cm.pixelToPt(signWidth), cm.pixelToPt(signHeight));
    }

    /**
     * 设置基于关键字的签批规则，仅当规则类型为{@link SignRuleType#TYPE_KEY_WORD}且关键字非空时生效。
     *
     * @param kwRules
     *            关键字规则
     */
    public void setKWRule(KWRule kwRules) {
        if (SignRuleType.TYPE_KEY_WORD != mSignRuleType || kwRules == null)
            return;

        // A keyword rule with a null or empty keyword is dropped, and any earlier KWRule stays in
        // place.
        if (kwRules.KW == null || kwRules.KW.length() == 0)
            return;

        KWRule = kwRules;
    }

    /**
     * 设置服务端预设的配置信息的配置id，如果将此参数设为null或者空字符串，则视为没有指定该项配置。
     *
     * @param yuliushuju
     *            保留预设配置名称
     */
    public void setServerConfigRule(String yuliushuju) {
        // Outside server-config mode, or for a null or empty id, Tid keeps its previous value,
        // which starts as null.
        if (SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG != mSignRuleType || yuliushuju == null || yuliushuju.length() == 0)
            return;

        Tid = yuliushuju;
    }

    /**
     * 设置基于坐标的签批规则，仅当规则类型为{@link SignRuleType#TYPE_XYZ}且坐标非负、Top不小于Bottom、Right不小于Left时生效。
     *
     * @param pos
     *            XYZ坐标，表示印章放置的页面位置以及具体位置。
     */
    public void setXYZRule(XYZRule pos) {
        if (SignRuleType.TYPE_XYZ != mSignRuleType || pos == null)
            return;

        // Rejects negative coordinates and any box whose Top is below Bottom or whose Right is
        // left of Left, following the page convention where Top has the larger Y. For example, Top
        // 500 with Bottom 600 is refused. A rejected rule leaves the earlier XYZRule in place.
        if (pos.Bottom < 0 || pos.Left < 0 || pos.Top < 0 || pos.Right < 0 || pos.Top < pos.Bottom || pos.Right < pos.Left)
            return;

        XYZRule = pos;
    }
}
