/*
 * Copies one home-manage page entry field by field between the network bean nested in
 * HomeManageEntity and the GreenDao database entity, in both directions. toGreenDao also fills the
 * numeric database key from the string id, so a stored row keeps the bean's identity.
 * toPageListBean copies every shared field back but leaves that key out, because the bean has only
 * the string id.
 */
package app.town.helpers;

import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;
import com.evmetix.legend.main.home.entry.HomeManageEntity;

public class HomeManageConverter {
    /**
     * HomeManageEntity.DataBean.PageListBean转HomeManageGreenDaoEntity
     * @param bean 原始数据bean
     * @return GreenDao实体对象
     */
    public static HomeManageGreenDaoEntity toGreenDao(HomeManageEntity.DataBean.PageListBean bean) {
        HomeManageGreenDaoEntity entity = new HomeManageGreenDaoEntity();
        // Long.parseLong throws NumberFormatException when the id is null, empty or not a whole
        // number: "12" gives key 12, but "a1" fails before any entity is returned. The string id
        // is also kept on the next line so that toPageListBean can restore it.
        entity.set_id(Long.parseLong(bean.getId()));
        entity.setId(bean.getId());
        entity.setLevel(bean.getLevel());
        entity.setName(bean.getName());
        entity.setBase_add(bean.getBase_add());
        entity.setBase_add_unit(bean.getBase_add_unit());
        entity.setBase_time(bean.getBase_time());
        entity.setBase_cost(bean.getBase_cost());
        entity.setBase_cost_unit(bean.getBase_cost_unit());
        entity.setCost_add(bean.getCost_add());
        entity.setLock_status(bean.getLock_status());
        entity.setBase_add_profit(bean.getBase_add_profit());
        entity.setBase_cast_profit(bean.getBase_cast_profit());
        entity.setChallenge_level(bean.getChallenge_level());
        return entity;
    }

    /**
     * HomeManageGreenDaoEntity转HomeManageEntity.DataBean.PageListBean
     * @param entity GreenDao实体对象
     * @return 原始数据bean
     */
    public static HomeManageEntity.DataBean.PageListBean toPageListBean(HomeManageGreenDaoEntity entity) {
        // The numeric _id is not copied back; only the string id reaches the bean.
        HomeManageEntity.DataBean.PageListBean bean = new HomeManageEntity.DataBean.PageListBean();
        bean.setId(entity.getId());
        bean.setLevel(entity.getLevel());
        bean.setName(entity.getName());
        bean.setBase_add(entity.getBase_add());
        bean.setBase_add_unit(entity.getBase_add_unit());
        bean.setBase_time(entity.getBase_time());
        bean.setBase_cost(entity.getBase_cost());
        bean.setBase_cost_unit(entity.getBase_cost_unit());
        bean.setCost_add(entity.getCost_add());
        bean.setLock_status(entity.getLock_status());
        bean.setBase_add_profit(entity.getBase_add_profit());
        bean.setBase_cast_profit(entity.getBase_cast_profit());
        bean.setChallenge_level(entity.getChallenge_level());
        return bean;
    }
}
