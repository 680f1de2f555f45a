/*
 * Shows the third onboarding page from frag_boot_third and keeps its page_root image. Once the
 * view is created, it builds a controller named after the app's package by reflection, hands it
 * this fragment and adds it to the inherited otherControllers list. Lookup errors are printed, and
 * the page stays usable without the controller.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.base.BaseFragment;

import java.lang.reflect.Constructor;

//    第三个页面，用来开始注册

public class BootThirdFragment extends BaseFragment {

    public ImageView page_root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_boot_third, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        page_root = view.findViewById(R.id.page_root);
        //assotiate Viewholder with Controller
        String packageName = getActivity().getPackageName();
        if (!packageName.equals("")) {
            try {
                // The class name is formed at run time as the package name plus
                // .controller.BootThirdFragmentController.
                Class fragmentControllerClass = Class.forName(packageName + ".controller.BootThirdFragmentController");
                // The controller must offer a public constructor taking a BootThirdFragment.
                // Without one, NoSuchMethodException is caught below.
                Constructor fragmentControllerConstructor = fragmentControllerClass.getConstructor(BootThirdFragment.class);
                Object fragmentControllerObj = fragmentControllerConstructor.newInstance(this);
                otherControllers.add((BaseController) fragmentControllerObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
