/*
 * Shows every superior and department leader in two flex panels built at run time from JSON id
 * arrays in the form's custom parameters. loadCustomControlMetas calls drawFlex once per
 * parameter. drawFlex parses the ids, keeps at most ten, queries each employee's name and head
 * image, and injects a tree of flex, image and label metadata as the items of the flex whose key
 * equals the parameter name. beforeBindData hides the titled section of any group whose array is
 * missing or empty.
 */
package kd.hr.ham.formplugin.web.formtemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.infrascture.client.service.hrpi.IDispatchHRPIService;
import kd.hr.ham.business.utils.StyleUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public final class ShowMoreFormPlugin extends HRDataBaseEdit{
    /**
     * Serves both as the custom parameter key and as the key of the flex that receives the
     * generated items.
     */
    private static final String SUPS_CONTENT_FLEX =  "bb_su_superior";
    private static final String SUPS_FLEX = "supers";

    private static final String DEPLEADER_FLEX = "depleader";
    private static final String DEPLEADER_CONTENT_FLEX = "porgleader";


    /**
     * A section is hidden when its parameter is absent or an empty array. The parameter is taken
     * to be a JSONArray whenever it is present.
     */
    @Override
    public void beforeBindData(EventObject e){
        super.beforeBindData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        JSONArray porgleader = formShowParameter.getCustomParam(DEPLEADER_CONTENT_FLEX);
        JSONArray supers = formShowParameter.getCustomParam(SUPS_CONTENT_FLEX);
        if (porgleader == null || porgleader.size() == 0){
            this.getView().setVisible(false, DEPLEADER_FLEX);
        }
        if (supers == null || supers.size() == 0){
            this.getView().setVisible(false, SUPS_FLEX);
        }
    }

    /**
     * Runs before the form's controls are built, so the generated items become part of the layout
     * for the two content flexes.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e){
        super.loadCustomControlMetas(e);
        drawFlex(e,SUPS_CONTENT_FLEX,SUPS_CONTENT_FLEX);
        drawFlex(e,DEPLEADER_CONTENT_FLEX,DEPLEADER_CONTENT_FLEX);
    }

    private void drawFlex(LoadCustomControlMetasArgs args, String paramKey, String flexKey) {
        int size;
        FormShowParameter source = (FormShowParameter) args.getSource();
        // 没有该参数时不绘制
        if (source.getCustomParam(paramKey) == null) {
            // With no parameter nothing is added, and the flex keeps only its designed items.
            return;
        }
        List<Long> ids;
        // The parameter text is parsed as a JSON array of Long ids. A value that is not such an
        // array makes the parse throw.
        if (HRStringUtils.equals(paramKey, DEPLEADER_CONTENT_FLEX)){
            ids = JSON.parseArray(source.getCustomParam(DEPLEADER_CONTENT_FLEX).toString(), Long.class);
        }else{
            ids = JSON.parseArray(source.getCustomParam(SUPS_CONTENT_FLEX).toString(), Long.class);
        }
        // Caps the list at ten people. For example, 14 ids give size 10, and realList becomes a
        // view of the first ten.
        size = Math.min(ids.size(), 10);
        List<Long> realList = ids.subList(0, Math.min(size, 10));
        // 倒序把数据放入flex中
        Collections.reverse(realList);
        // realList is reversed in place, and because subList is a view this also reverses the same
        // range of ids. For example, [5,3,8] becomes [8,3,5] before it goes into the "in" filter.
        QFilter qFilter = new QFilter("id","in",realList);
        List<DynamicObject> objs = IDispatchHRPIService.getInstance().queryEmpposorgrelList("employee.name,employee.headsculpture",
                qFilter.toArray());
        // The builder iterates over the query result from last to first, so the controls are added
        // in reverse of the returned order.
        FlexPanelAp leadersFlexPanelAp = createLeadersFlexPanelAp(objs,paramKey);
        Map<String, Object> mapHeadMap = new HashMap<>();
        // This entry's id is the target flex key, and its items come from the generated panel's
        // control map, so only the children are injected and not the wrapper itself.
        mapHeadMap.put("id",flexKey);
        mapHeadMap.put("items",leadersFlexPanelAp.createControl().get("items"));
        args.getItems().add(mapHeadMap);
    }

    /**
     * 创建领导们的FlexPanelAp
     *
     * @param personList 人员列表
     * @return FlexPanelAp
     */
    public static FlexPanelAp createLeadersFlexPanelAp(List<DynamicObject> personList,String paramKey) {
        // 总的FlexPanelAp
        FlexPanelAp myFlexFlexPanelAp = getMyFlexFlexPanelAp();

        //创建几个控件的index
        int index = HRStringUtils.equals(paramKey, DEPLEADER_CONTENT_FLEX) ? 41 : 1;

        // Each person takes four consecutive indexes, used in control ids and keys: the first
        // person gets 1–4, the second 5–8, and so on, which keeps the keys unique within one
        // panel. The leaders' panel starts after the superiors' forty indexes (ten people), so
        // the two panels on one form never share an id or key.
        for(int i = personList.size()-1;i >= 0;i--){
            DynamicObject person = personList.get(i);
            // 一个人员头像和名字的FlexPanelAp
            FlexPanelAp personFlexPanelAp = getPersonFlexPanelAp(index++);
            // 一个人员名字的FlexPanelAp
            FlexPanelAp personFlex1PanelAp = getPersonFlex1PanelAp(index++);
            // 人员名字
            LabelAp personNameLabelAp = getPersonNameLabelAp(index++);
            // 人员头像
            ImageAp headSculptureImageAp = getHeadSculptureImageAp(index++);

            String pic = person.getString("employee.headsculpture");
            personNameLabelAp.setName(new LocaleString(person.getString("employee.name")));
            // With no head image the ImageAp keeps the default head icon set in
            // getHeadSculptureImageAp.
            if(HRStringUtils.isNotEmpty(pic)){
                headSculptureImageAp.setImageKey(HRImageUrlUtil.getImageFullUrl(pic));
            }

            // 最后依层放入FlexPanelAp
            personFlexPanelAp.getItems().add(headSculptureImageAp);
            personFlex1PanelAp.getItems().add(personNameLabelAp);
            personFlexPanelAp.getItems().add(personFlex1PanelAp);
            myFlexFlexPanelAp.getItems().add(personFlexPanelAp);
        }

        return myFlexFlexPanelAp;
    }

    /**
     * 创建总的FlexPanelAp
     *
     * @return FlexPanelAp
     */
    public static FlexPanelAp getMyFlexFlexPanelAp() {
        // Only the items of this wrapper are used by drawFlex, so its fixed id and key never
        // appear in the injected data.
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("kVcGY4BJCq");
        ap.setDirection("row");
        ap.setAlignContent("flex-start");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(6);
        ap.setKey("myflex");
        ap.setWrap(false);
        ap.setGrow(0);
        return ap;
    }

    /**
     * 创建人员头像和名字的FlexPanelAp
     *
     * @param index 索引
     * @return FlexPanelAp
     */
    public static FlexPanelAp getPersonFlexPanelAp(int index) {
        // Builds one row-direction box per person, 133px wide and 50px high. The index is appended
        // to its id and key so that each person's box is distinct.
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQxj89uf"+index);
        ap.setDirection("row");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString(ResManager.loadKDString("Flex容器", "ShowMoreFormPlugin_1", "hr-ham-formplugin")));
        ap.setKey("personflex"+index);
        ap.setParentId("kVcGY4BJCq");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("133px"));
        ap.setHeight(new LocaleString("50px"));
        ap.setStyle(StyleUtils.createStyleUtils().withMargin("0px","5px","5px","5px").build());
        return ap;
    }

    /**
     * 创建人员名字的FlexPanelAp
     *
     * @param index 索引
     * @return FlexPanelAp
     */
    public static FlexPanelAp getPersonFlex1PanelAp(int index) {
        // Builds a column box 100px wide that holds the name label, with a top margin that lines
        // the name up with the 24px avatar beside it.
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQDUj89uf"+index);
        ap.setDirection("column");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString(ResManager.loadKDString("Flex容器", "ShowMoreFormPlugin_1", "hr-ham-formplugin")));
        ap.setKey("personflex1"+index);
        ap.setParentId("P6iQxj89uf");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("100px"));
        ap.setStyle(StyleUtils.createStyleUtils().withMargin("12px","0px","0px","2px").build());
        return ap;
    }

    /**
     * 创建人员头像的ImageAp
     *
     * @param index 索引
     * @return ImageAp
     */
    public static ImageAp getHeadSculptureImageAp(int index) {
        ImageAp ap = new ImageAp();
        // This default icon is kept whenever the person has no head image.
        ap.setImageKey("/icons/pc/other/default_head.png");
        ap.setId("micCxIk7ib"+index);
        ap.setRadius("12px");
        ap.setKey("headsculpture"+index);
        ap.setHeight(new LocaleString("24px"));
        ap.setParentId("P6iQxj89uf");
        ap.setWidth(new LocaleString("24px"));
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setStyle(StyleUtils.createStyleUtils().withMargin("12px","0px","0px","0px").build());
        return ap;
    }

    /**
     * 创建人员名字LabelAp
     *
     * @param index 索引
     * @return LabelAp
     */
    public static LabelAp getPersonNameLabelAp(int index) {
        // Builds the name label with a fixed font size of 14 and a width of 90px, which fits
        // inside the 100px column box.
        LabelAp ap = new LabelAp();
        ap.setLabelStyle("1");
        ap.setId("dB4fWptkAU"+index);
        ap.setKey("personname"+index);
        // The index is fixed at 1 because each label is the only item in its own name box, while
        // the key and id still take the running index.
        ap.setIndex(1);
        ap.setParentId("P6iQxj89uf");
        ap.setName(new LocaleString(ResManager.loadKDString("标签", "ShowMoreFormPlugin_0", "hr-ham-formplugin")));
        ap.setFontSize(14);
        ap.setWidth(new LocaleString("90px"));
        ap.setStyle(StyleUtils.createStyleUtils().withMargin("3px","4px","0px","4px").build());
        ap.setGrow(0);
        ap.setShrink(1);
        return ap;
    }

}
