/*
 * Lists plain feature strings, one row per string, with no selection or clicks. Rows are inflated
 * from the parent's context, so the adapter needs no context of its own.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.binding.PurchaseFeatureItemBinding

class FeaturesAdapter(private val features: List<String>) :
    RecyclerView.Adapter<FeaturesAdapter.FeatureHolder>() {

    class FeatureHolder(val binding: PurchaseFeatureItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = features.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FeatureHolder(PurchaseFeatureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FeatureHolder, position: Int) {
        holder.binding.txtFeature.text = features[position]
    }
}
