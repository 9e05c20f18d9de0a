/*
 * A ListAdapter of PaymentPartner that diffs by id for identity and by equality for content. After
 * submitList, only partners whose data changed are rebound. Each row reuses the movie grid holder
 * layout, with the name as its title and the logo, resolved through omsStorageUrl, as its image.
 */
package com.syveria.android.tv.fragment.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.PaymentPartner
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.MovieGridHolderBinding
import com.syveria.resources.R

/**
 * The payment partners that can pay the barcode: each one's logo and name.
 */
class PaymentCollectionAdapter :
    ListAdapter<PaymentPartner, PaymentCollectionAdapter.PartnerHolder>(object : DiffUtil.ItemCallback<PaymentPartner>() {
        /**
         * Identity is the id, so a partner that keeps its id but changes its fields is rebound in
         * place rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: PaymentPartner, newItem: PaymentPartner) = oldItem.id == newItem.id
        /**
         * Content compares with ==, so whatever PaymentPartner's equals covers decides whether a
         * row is rebound.
         */
        override fun areContentsTheSame(oldItem: PaymentPartner, newItem: PaymentPartner) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerHolder =
        PartnerHolder(MovieGridHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PartnerHolder, position: Int) {
        val partner = getItem(position)
        holder.binding.title.text = partner.name
        // When logo is null, the safe call passes null instead of a URL, leaving what shows to
        // loadNetworkImage with the placeholder drawable.
        holder.binding.imageView.loadNetworkImage(partner.logo?.omsStorageUrl(), R.drawable.media_placeholder)
    }

    class PartnerHolder(val binding: MovieGridHolderBinding) : BaseRecyclerViewHolder(binding.root)
}
