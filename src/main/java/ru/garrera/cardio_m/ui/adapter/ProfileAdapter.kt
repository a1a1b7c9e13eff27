/*
 * Feeds ProfileItem entries to a spinner-style ArrayAdapter. The closed view uses the base layout,
 * with profileTitle filled from toString, which is the item's name. Each drop-down row is built
 * from its own layout, with an icon shown only when the item has one. ProfileItem compares by
 * value across all five fields, so ArrayAdapter lookups such as getPosition match equal items
 * rather than the same instance.
 */
package ru.garrera.cardio_m.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.show
import ru.garrera.ritmer.R

class ProfileAdapter(context: Context) :
    ArrayAdapter<ProfileAdapter.ProfileItem>(context, R.layout.item_profile_header, R.id.profileTitle) {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // convertView is ignored, so a fresh row is inflated on every call.
        val view: View? = inflater.inflate(R.layout.item_profile_dropdown, parent, false)
        val item = getItem(position)
        view?.apply {
            findViewById<TextView>(ru.garrera.cardio_m.R.id.profileTitle)?.text = item.toString()
        }
        // A null iconRes hides the icon view, so a recycled layout never keeps a stale image.
        if(item.iconRes != null){
            view?.findViewById<ImageView>(ru.garrera.cardio_m.R.id.profileIcon)?.show()
            view?.findViewById<ImageView>(ru.garrera.cardio_m.R.id.profileIcon)?.setImageResource(item.iconRes)
        } else{
            view?.findViewById<ImageView>(ru.garrera.cardio_m.R.id.profileIcon)?.hide()
        }
        return view
    }

    class ProfileItem(
        val userId: Long?,
        val identifier: Int,
        private val name: String,
        private val phone: String?,
        val iconRes: Int?
    ) {
        override fun toString() = name

        /**
         * Two items are equal only if userId, identifier, name, phone and iconRes all match. Two
         * nulls count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProfileItem) return false

            if (userId != other.userId) return false
            if (identifier != other.identifier) return false
            if (name != other.name) return false
            if (phone != other.phone) return false
            if (iconRes != other.iconRes) return false

            return true
        }

        /**
         * Combines the same fields as equals with a factor of 31, so equal items hash alike. A
         * null field contributes 0.
         */
        override fun hashCode(): Int {
            var result = userId?.hashCode() ?: 0
            result = 31 * result + identifier
            result = 31 * result + name.hashCode()
            result = 31 * result + (phone?.hashCode() ?: 0)
            result = 31 * result + (iconRes?.hashCode() ?: 0)
            return result
        }

        /**
         * Joins every field with spaces, and nulls print as "null". An example is "5 1 Ann null
         * null".
         */
        fun superString(): String {
            return "$userId $identifier $name $phone $iconRes"
        }
    }
}
