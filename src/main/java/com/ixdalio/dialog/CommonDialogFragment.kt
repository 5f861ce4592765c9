/*
 * Shows a message dialog with one closing button, whose text comes from a DialogBuilder stored
 * serialized in the fragment arguments. Create it through newInstance, because onCreateDialog
 * reads those arguments and throws if they are missing.
 */
package com.ixdalio.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A message dialog built from a [DialogBuilder]; its button closes it. */
class CommonDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = requireArguments().getSerializable(KEY_BUILDER) as DialogBuilder
        return AlertDialog.Builder(requireContext())
                .setMessage(builder.message)
                .setNegativeButton(builder.negativeText) { dialog, _ -> dialog.dismiss() }
                .create()
    }

    companion object {
        private const val KEY_BUILDER = "builder"

        fun newInstance(builder: DialogBuilder): CommonDialogFragment {
            val fragment = CommonDialogFragment()
            // The builder lives in the arguments rather than in a field, so it is restored when
            // the fragment is recreated.
            fragment.arguments = Bundle().apply { putSerializable(KEY_BUILDER, builder) }
            return fragment
        }
    }
}
