/*
 * Binds each corner module to a row, setting an image from its image URL and its title text,
 * inside the layout given to the constructor.
 */
package com.ixdalio.rx.adapter;

import com.ixdalio.qx.R;
import com.ixdalio.rx.network.corner.CornerModuleModel;
import com.ixdalio.rx.utils.ViewHolder;

import java.util.List;

public class CornerModuleAdapter extends CommonAdapter<CornerModuleModel.CornerModule> {

    public CornerModuleAdapter(List<CornerModuleModel.CornerModule> cornerModules, int layoutId) {
        super(cornerModules, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CornerModuleModel.CornerModule cornerModule) {
        // setImage returns the holder, which lets the setText call chain on it.
        holder.setImage(R.id.imagebtn, cornerModule.getImage_url())
                .setText(R.id.corner_module, cornerModule.getTitle());
    }
}
