/*
 * Shows products as selectable cards and reports the choice to a subclass, which must supply
 * onItemSelected. The adapter keeps the selected position itself. A tap moves the selection,
 * redraws the old and new cards so only one stays checked, and then passes the new position on.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telbeza.lonestar.repository.models.ProductItem
import ui.binding.PurchaseCardItemBinding

/** One card per product; the selected card is checked, and a tap selects it. */
abstract class CardAdapter(
    private val context: Context,
    private val products: List<ProductItem>,
    private var selectedIndex: Int
) : RecyclerView.Adapter<CardAdapter.CardHolder>() {

    class CardHolder(val binding: PurchaseCardItemBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun onItemSelected(position: Int)

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(PurchaseCardItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val product = products[position]
        with(holder.binding) {
            txtName.text = product.name
            txtPrice.text = product.price
            txtPriceLabel.text = product.priceLabel
            txtSpecialOffer.text = product.specialOffer
            cardViewPurchase.isChecked = position == selectedIndex
            cardViewPurchase.setOnClickListener {
                val previous = selectedIndex
                // The holder's current position is read when the tap happens, because a recycled
                // holder may since have been bound at another index.
                selectedIndex = holder.adapterPosition
                // Both cards are redrawn so the old card loses its check and the new one gains it.
                // Tapping the card that is already checked just redraws it twice.
                notifyItemChanged(previous)
                notifyItemChanged(selectedIndex)
                onItemSelected(selectedIndex)
            }
        }
    }
}
