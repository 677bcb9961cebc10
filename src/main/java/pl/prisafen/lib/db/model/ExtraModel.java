/*
 * ActiveAndroid model whose toString prints, by reflection, the runtime class's own fields,
 * transient ones included, but no inherited ones.
 */
package pl.prisafen.lib.db.model;

import com.activeandroid.Model;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public abstract class ExtraModel extends Model {

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE, true,
                getClass());
    }
}
