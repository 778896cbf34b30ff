/*
 * Builds one snippet of game script from a form and hands it back to the activity that started
 * this one. onCreate reads the integer extra "type" (1 to 8), shows the matching form, pre-fills a
 * random id and wires the add button to the matching submit method. Each submit method checks the
 * required fields and fills defaults for some blank ones. It then joins the field text into script
 * source and passes it to returnCode, which stores the text with the usesCustomTexture flag as the
 * result and finishes. importCustomTexture copies a chosen PNG under the shared randomId and
 * points the current form's texture fields at it.
 */
package net.belletix.modmaker;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputEditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import net.belletix.modmaker.c.FileChooser;
import net.belletix.modmaker.c.FileUtils;
import razvanmccrafter.modmakermcpe.R;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public final class NewElementActivity extends AppCompatActivity {

	// Form fields kept as members so fillCustomTexture and the submit methods can reach them;
	// onCreate looks up only the group for the current type, so the other groups stay null.
	private TextInputEditText itemId, itemTexture, itemTextureIndex;
	private TextInputEditText weaponId, weaponTexture, weaponTextureIndex;
	private TextInputEditText foodItemId, foodItemTexture, foodItemTextureIndex;
	private TextInputEditText throwId, throwTexture, throwTextureIndex;
	private TextInputEditText potionId, potionTexture, potionTextureIndex;
	// Becomes true only after a texture copy succeeds, and is sent back with the code so the
	// caller knows an image was imported.
	private boolean usesCustomTexture = false;
	// randomId is picked once per activity and serves both as the default element id and as the
	// custom texture index and file suffix; type selects the form and the submit method, and is
	// set only in onCreate.
	private int randomId, type;

	// Reuses the launching intent, so its existing extras travel back along with "code" and
	// "usesCustomTexture"; the result is RESULT_OK and the activity closes.
	private void returnCode(String code) {
		Intent intent = getIntent();
		intent.putExtra("code", code);
		intent.putExtra("usesCustomTexture", usesCustomTexture);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void submitItem() {
		TextInputEditText name = findViewById(R.id.itemName);
		TextInputEditText maxStackSize = findViewById(R.id.itemMaxStackSize);
		CheckBox addToCreativeInventory = findViewById(R.id.addToCreativeInventory);

		// Id and texture are required; while either is blank only a toast is shown and the
		// activity stays open.
		if (itemId.getText().toString().equals(""))
			Toast.makeText(this, R.string.input_error_id, Toast.LENGTH_SHORT).show();
		else if (itemTexture.getText().toString().equals(""))
			Toast.makeText(this, R.string.input_error_texture, Toast.LENGTH_SHORT).show();
		else {
			// Blank index and stack size are written back into the form as 0 and 64, so the script
			// built below reads those values.
			if (itemTextureIndex.getText().toString().equals(""))
				itemTextureIndex.setText("0");
			if (maxStackSize.getText().toString().equals(""))
				maxStackSize.setText("64");

			// Field text is inserted as typed, with numbers bare and texture and name inside
			// double quotes; for example id 600, texture apple, index 0, name Gem and stack 64
			// give ModPE.setItem(600, "apple", 0, "Gem", 64); and a blank name gives "".
			String code = "\nModPE.setItem(" + itemId.getText() + ", \"" + itemTexture.getText() + "\", " + itemTextureIndex.getText() + ", \"" + name.getText() + "\", " + maxStackSize.getText() + ");\n";
			// The creative-inventory line reuses the same id with count 1 and data 0.
			if (addToCreativeInventory.isChecked()) {
				code += "Player.addItemCreativeInv(" + itemId.getText() + ", 1, 0);\n";
			}
			returnCode(code);
		}
	}

	private void submitWeapon() {
		TextInputEditText name = findViewById(R.id.weaponName);
		TextInputEditText damage = findViewById(R.id.weaponDamage);
		CheckBox addToCreativeInventory = findViewById(R.id.addToCreativeInventory);
		if (weaponId.getText().toString().equals(""))
			Toast.makeText(this, R.string.input_error_id, Toast.LENGTH_SHORT).show();
		else if (weaponTexture.getText().toString().equals("")) {
			Toast.makeText(this, R.string.input_error_texture, Toast.LENGTH_SHORT).show();
		} else {
			if (weaponTextureIndex.getText().toString().equals(""))
				weaponTextureIndex.setText("0");
			// The texture index default was already written above, so the form keeps 0 even when
			// this damage check stops the submit.
			if (damage.getText().toString().equals("")) {
				Toast.makeText(this, R.string.input_error_weapon_damage, Toast.LENGTH_SHORT).show();
			} else {
				// Weapons get a fixed stack size of 1, and the generated attackHook subtracts the
				// damage from the victim's health whenever the player is holding this id.
				String code = "\nModPE.setItem(" + weaponId.getText() + ", \"" + weaponTexture.getText() + "\", " + weaponTextureIndex.getText() + ", \"" + name.getText() + "\", 1);";
				code += "\nfunction attackHook(attacker, victim) {";
				code += "\nif (Player.getCarriedItem() == " + weaponId.getText() + ")";
				code += "\n\tEntity.setHealth(victim, Entity.getHealth(victim) - " + damage.getText() + ");";
				code += "\n}\n";

				if (addToCreativeInventory.isChecked())
					code += "Player.addItemCreativeInv(" + weaponId.getText().toString() + ", 1, 0);\n";
				returnCode(code);
			}
		}
	}

	private void submitFood() {
		TextInputEditText name = findViewById(R.id.foodItemName);
		TextInputEditText hearts = findViewById(R.id.foodItemHearts);
		CheckBox addToCreativeInventory = findViewById(R.id.addToCreativeInventory);
		if (foodItemId.getText().toString().equals("")) {
			Toast.makeText(this, R.string.input_error_id, Toast.LENGTH_SHORT).show();
		} else if (foodItemTexture.getText().toString().equals("")) {
			Toast.makeText(this, R.string.input_error_texture, Toast.LENGTH_SHORT).show();
		} else {
			if (foodItemTextureIndex.getText().toString().equals("")) {
				foodItemTextureIndex.setText("0");
			}
			// Restored food is required, unlike the item form's defaults; the texture index is
			// already defaulted to 0 by this point.
			if (hearts.getText().toString().equals("")) {
				Toast.makeText(this, R.string.input_error_restored_food, Toast.LENGTH_SHORT).show();
			} else {
				// Here the restored amount comes before the quoted name, unlike setItem, where the
				// name comes before the stack size.
				String code = "\nModPE.setFoodItem(" + foodItemId.getText() + ", \"" + foodItemTexture.getText() + "\", " + foodItemTextureIndex.getText() + ", " + hearts.getText() + ", \"" + name.getText() + "\");\n";
				if (addToCreativeInventory.isChecked()) {
					code += "Player.addItemCreativeInv(" + foodItemId.getText().toString() + ", 1, 0);\n";
				}

				returnCode(code);
			}
		}
	}

	private void submitThrowable() {
		TextInputEditText name = findViewById(R.id.throwName);
		TextInputEditText maxStackSize = findViewById(R.id.throwMaxStackSize);
		TextInputEditText damage = findViewById(R.id.throwDamage);
		CheckBox addToCreativeInventory = findViewById(R.id.addToCreativeInventory);

		if (throwId.getText().toString().equals(""))
			Toast.makeText(this, R.string.input_error_id, Toast.LENGTH_SHORT).show();
		else if (throwTexture.getText().toString().equals(""))
			Toast.makeText(this, R.string.input_error_texture, Toast.LENGTH_SHORT).show();
		else {
			if (throwTextureIndex.getText().toString().equals("")) {
				throwTextureIndex.setText("0");
			}
			if (maxStackSize.getText().toString().equals("")) {
				maxStackSize.setText("64");
			}
			// Stack size defaults to 64 as for plain items.
			String code = "\nItem.defineThrowable(" + throwId.getText() + ", \"" + throwTexture.getText() + "\", " + throwTextureIndex.getText() + ", \"" + name.getText() + "\", " + maxStackSize.getText() + ");";
			code += "\nfunction customThrowableHitEntityHook(projectile, itemId, target) {";
			// The hit hook compares its itemId argument with this id, so only this throwable
			// applies the damage to the target.
			code += "\nif (itemId == " + throwId.getText() + ")";
			code += "\n\tEntity.setHealth(target, Entity.getHealth(target) - " + damage.getText().toString() + ");";
			code += "\n}\n";

			if (addToCreativeInventory.isChecked()) {
				code += "Player.addItemCreativeInv(" + throwId.getText().toString() + ", 1, 0);\n";
			}

			returnCode(code);
		}
	}

	private void submitRecipe() {
		TextInputEditText craftedItemId = findViewById(R.id.recipeResultId);
		TextInputEditText craftedItemAmount = findViewById(R.id.recipeResultAmount);
		TextInputEditText a = findViewById(R.id.recipeId1);
		TextInputEditText b = findViewById(R.id.recipeId2);
		TextInputEditText c = findViewById(R.id.recipeId3);
		TextInputEditText d = findViewById(R.id.recipeId4);
		TextInputEditText e = findViewById(R.id.recipeId5);
		TextInputEditText f = findViewById(R.id.recipeId6);
		TextInputEditText g = findViewById(R.id.recipeId7);
		TextInputEditText h = findViewById(R.id.recipeId8);
		TextInputEditText i = findViewById(R.id.recipeId9);

		if (craftedItemId.getText().toString().equals(""))
			Toast.makeText(this, R.string.error_input_crafted_item_id, Toast.LENGTH_SHORT).show();
		else if (craftedItemAmount.getText().toString().equals(""))
			Toast.makeText(this, R.string.error_input_crafted_item_amount, Toast.LENGTH_SHORT).show();
		else {
			// Each of the nine input slots maps to one letter of the fixed 3x3 shape "abc", "def",
			// "ghi"; a blank slot leaves its letter unbound and adds nothing to the list.
			String ca = "";
			String cb = "";
			String cc = "";
			String cd = "";
			String ce = "";
			String cf = "";
			String cg = "";
			String ch = "";
			String ci = "";

			// Every filled slot adds letter, id and data 0 followed by a trailing comma and space.
			if (!a.getText().toString().equals("")) ca = "\"a\", " + a.getText() + ", 0, ";
			if (!b.getText().toString().equals("")) cb = "\"b\", " + b.getText() + ", 0, ";
			if (!c.getText().toString().equals("")) cc = "\"c\", " + c.getText() + ", 0, ";
			if (!d.getText().toString().equals("")) cd = "\"d\", " + d.getText() + ", 0, ";
			if (!e.getText().toString().equals("")) ce = "\"e\", " + e.getText() + ", 0, ";
			if (!f.getText().toString().equals("")) cf = "\"f\", " + f.getText() + ", 0, ";
			if (!g.getText().toString().equals("")) cg = "\"g\", " + g.getText() + ", 0, ";
			if (!h.getText().toString().equals("")) ch = "\"h\", " + h.getText() + ", 0, ";
			if (!i.getText().toString().equals("")) ci = "\"i\", " + i.getText() + ", 0, ";

			String code = "\nItem.addShapedRecipe(" + craftedItemId.getText() + ", " + craftedItemAmount.getText() + ", 0, [\"abc\", \"def\", \"ghi\"], [" + ca + cb + cc + cd + ce + cf + cg + ch + ci + "]);\n";
			// Strips the trailing separator left by the last filled slot; for example a=5 and e=7
			// give [\"a\", 5, 0, \"e\", 7, 0, ]), which becomes [\"a\", 5, 0, \"e\", 7, 0]). With
			// every slot blank the list is already [].
			code = code.replace(", ])", "])");

			returnCode(code);
		}

	}

	private void submitFurnaceRecipe() {
		TextInputEditText input = findViewById(R.id.furnaceRecipeInput);
		TextInputEditText output = findViewById(R.id.furnaceRecipeOutput);
		TextInputEditText amount = findViewById(R.id.furnaceRecipeAmount);
		// The string is built before the checks but is returned only when input, output and amount
		// are all non-blank; these messages are literal text, not string resources.
		String code = "\nItem.addFurnaceRecipe(" + input.getText() + ", " + output.getText() + ", " + amount.getText() + ");\n";

		if (input.getText().toString().equals("")) {
			Toast.makeText(this, "Please input the Input Item Id", Toast.LENGTH_SHORT).show();
		} else if (output.getText().toString().equals("")) {
			Toast.makeText(this, "Please input the Output Item Id", Toast.LENGTH_SHORT).show();
		} else if (amount.getText().toString().equals("")) {
			Toast.makeText(this, "Please input the Output Item Amount", Toast.LENGTH_SHORT).show();
		} else {
			returnCode(code);
		}
	}

	private void submitBlock() {
		TextInputEditText id = findViewById(R.id.blockId);
		TextInputEditText name = findViewById(R.id.blockName);
		TextInputEditText texture = findViewById(R.id.blockTexture);
		TextInputEditText textureIndex = findViewById(R.id.blockTextureIndex);
		if (id.getText().toString().equals("")) {
			Toast.makeText(this, R.string.input_error_id, Toast.LENGTH_SHORT).show();
		} else if (texture.getText().toString().equals("")) {
			Toast.makeText(this, R.string.input_error_texture, Toast.LENGTH_SHORT).show();
		} else {
			// As with items, a blank texture index is written back as 0.
			if (textureIndex.getText().toString().equals("")) {
				textureIndex.setText("0");
			}
			// Blocks take a name and a [texture, index] pair, and no creative-inventory line is
			// added for them.
			returnCode("\nBlock.defineBlock(" + id.getText() + ", \"" + name.getText() + "\", [\"" + texture.getText() + "\", " + textureIndex.getText() + "]);\n");
		}
	}

	private void submitPotion() {
		TextInputEditText name = findViewById(R.id.potionName);
		Spinner effectId = findViewById(R.id.potionEffect);
		TextInputEditText duration = findViewById(R.id.potionDuration);
		TextInputEditText level = findViewById(R.id.potionLevel);
		CheckBox addToCreativeInventory = findViewById(R.id.addToCreativeInventory);

		if (potionId.getText().toString().equals(""))
			Toast.makeText(this, R.string.input_error_id, Toast.LENGTH_SHORT).show();
		else if (potionTexture.getText().toString().equals(""))
			Toast.makeText(this, R.string.input_error_texture, Toast.LENGTH_SHORT).show();
		else {
			if (potionTextureIndex.getText().toString().equals(""))
				potionTextureIndex.setText("0");
			// A blank level becomes 0, while a blank duration stops the submit with a toast.
			if (level.getText().toString().equals(""))
				level.setText("0");
			if (duration.getText().toString().equals(""))
				Toast.makeText(this, R.string.input_error_potion_duration, Toast.LENGTH_SHORT).show();
			else {
				String code = "\nModPE.setItem(" + potionId.getText() + ", \"" + potionTexture.getText() + "\", " + potionTextureIndex.getText() + ", \"" + name.getText() + "\");";
				code += "\nfunction useItem(itemId, blockId) {";
				code += "\nif (Player.getCarriedItem() == " + potionId.getText() + ") {";
				// The selected spinner entry's text is appended after MobEffect. as the effect
				// name, and the duration is emitted as an expression multiplied by 20 in the
				// script.
				code += "\n\tEntity.addEffect(getPlayerEnt(), MobEffect." + effectId.getSelectedItem().toString() + ", " + duration.getText() + "*20, " + level.getText() + ", false, true);";
				// After the effect is applied, the held item is set with all-zero arguments,
				// replacing the potion in hand.
				code += "\n\tEntity.setCarriedItem(getPlayerEnt(), 0, 0, 0);";
				code += "\n\t}"
						+ "\n}\n";

				if (addToCreativeInventory.isChecked())
					code += "Player.addItemCreativeInv(" + potionId.getText().toString() + ", 1, 0);\n";

				returnCode(code);
			}
		}
	}

	// Only the forms for types 1, 2, 3, 4 and 8 have member texture fields; for other types
	// nothing is filled. The name "custom_texture" plus randomId as index matches the file name
	// custom_texture_<randomId>.png written by importCustomTexture.
	private void fillCustomTexture() {
		switch (type) {
			case 1:
				itemTexture.setText("custom_texture");
				itemTextureIndex.setText(String.valueOf(randomId));
				break;
			case 2:
				weaponTexture.setText("custom_texture");
				weaponTextureIndex.setText(String.valueOf(randomId));
				break;
			case 3:
				foodItemTexture.setText("custom_texture");
				foodItemTextureIndex.setText(String.valueOf(randomId));
				break;
			case 4:
				throwTexture.setText("custom_texture");
				throwTextureIndex.setText(String.valueOf(randomId));
				break;
			case 8:
				potionTexture.setText("custom_texture");
				potionTextureIndex.setText(String.valueOf(randomId));
				break;
		}
	}

	public void importCustomTexture(View v) {
		// Only files with the "png" extension are offered; the callback runs once a file is
		// picked.
		new FileChooser(this, "png").setOnFileSelectedListener(new FileChooser.OnFileSelectedListener() {
			@Override
			public void onFileSelected(File file) {
				try {
					//copies selected texture file to project folder and renames it
					FileUtils.copyFile(file, new File(FileUtils.texturePacksDir + "images/items-opaque/custom_texture"
							+ "_" + String.valueOf(randomId) + ".png"));

					// The flag and the fields are updated only after the copy returns. If an
					// IOException occurs, both stay as they were and a toast says so.
					usesCustomTexture = true;

					// Runs only after the copy has returned, so the form never names a texture
					// file that was not written.
					fillCustomTexture();

					Toast.makeText(NewElementActivity.this, R.string.texture_imported, Toast.LENGTH_LONG).show();
				} catch (IOException e1) {
					// On a failed copy the flag and the form keep their previous values.
					e1.printStackTrace();
					Toast.makeText(NewElementActivity.this, R.string.texture_import_failed, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any NullPointerException during setup, such as a view that the chosen layout lacks, is
		// logged and closes the activity with no code returned.
		try {
			super.onCreate(savedInstanceState);
			if (getSupportActionBar() != null)
				//noinspection ConstantConditions
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The up indicator shows a close icon; tapping it reaches onOptionsItemSelected, which
			// finishes the activity.
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

			// nextInt(3583) yields 0 to 3582, so the id falls in 512 to 4094.
			randomId = new Random().nextInt(3583) + 512;

			// A missing "type" extra reads as 0, which closes the activity.
			type = getIntent().getIntExtra("type", 0);
			switch (type) {
				case 0:
					finish();
					break;
				case 1:
					setTitle(R.string.new_item);
					setContentView(R.layout.layout_item);
					itemTexture = findViewById(R.id.itemTexture);
					itemTextureIndex = findViewById(R.id.itemTextureIndex);
					itemId = findViewById(R.id.itemId);
					// Pre-fills the id with randomId so it matches a texture imported later; the
					// user may still edit it.
					itemId.setText(String.valueOf(randomId));
					break;
				case 2:
					setTitle(R.string.new_weapon);
					setContentView(R.layout.layout_weapon);
					weaponTexture = findViewById(R.id.weaponTexture);
					weaponTextureIndex = findViewById(R.id.weaponTextureIndex);
					weaponId = findViewById(R.id.weaponId);
					weaponId.setText(String.valueOf(randomId));
					break;
				case 3:
					setTitle(R.string.new_food);
					setContentView(R.layout.layout_food);
					foodItemTexture = findViewById(R.id.foodItemTexture);
					foodItemTextureIndex = findViewById(R.id.foodItemTextureIndex);
					foodItemId = findViewById(R.id.foodItemId);
					foodItemId.setText(String.valueOf(randomId));
					break;
				case 4:
					setTitle(R.string.new_throwable);
					setContentView(R.layout.layout_throwable);
					throwTexture = findViewById(R.id.throwTexture);
					throwTextureIndex = findViewById(R.id.throwTextureIndex);
					throwId = findViewById(R.id.throwId);
					throwId.setText(String.valueOf(randomId));
					break;
				case 5:
					setTitle(R.string.new_recipe);
					setContentView(R.layout.layout_recipe);
					break;
				case 6:
					setTitle(R.string.new_furnace_recipe);
					setContentView(R.layout.layout_furnace_recipe);
					break;
				case 7:
					setTitle(R.string.new_block);
					setContentView(R.layout.layout_block);
					TextInputEditText blockId = findViewById(R.id.blockId);
					// Block ids are drawn on their own in 230 to 254, not from randomId.
					blockId.setText(String.valueOf(new Random().nextInt(25) + 230));
					break;
				case 8:
					setTitle(R.string.new_potion);
					setContentView(R.layout.layout_potion);
					potionTexture = findViewById(R.id.potionTexture);
					potionTextureIndex = findViewById(R.id.potionTextureIndex);
					potionId = findViewById(R.id.potionId);
					potionId.setText(String.valueOf(randomId));
					// fill Spinner effectId
					Spinner potionEffect = findViewById(R.id.potionEffect);
					// Spinner entries come from the potion_effects array; the selected entry's
					// text becomes the MobEffect name in submitPotion.
					ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.potion_effects, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					potionEffect.setAdapter(adapter);
					break;

			}

			// One button serves every form, and the type chosen in onCreate picks the submit
			// method; other values do nothing.
			findViewById(R.id.addElementButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type == 1)
						submitItem();
					else if (type == 2)
						submitWeapon();
					else if (type == 3)
						submitFood();
					else if (type == 4)
						submitThrowable();
					else if (type == 5)
						submitRecipe();
					else if (type == 6)
						submitFurnaceRecipe();
					else if (type == 7)
						submitBlock();
					else if (type == 8)
						submitPotion();
				}
			});

			// Cancel closes the activity without setting a result.
			findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Loads an ad banner that each layout is expected to contain; if the view is missing,
			// the catch below closes the activity.
			AdView adView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.setRequestAgent("android_studio:ad_template").build();
			adView.loadAd(adRequest);

		} catch (NullPointerException e1) {
			e1.printStackTrace();
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity and still passes the event to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/* Shows a dialog with a WebView of the TextureNames used by Minecraft */
	public void showTextureNames(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.texture_names);

		// The page is shown in a WebView inside the dialog, with JavaScript on and cached copies
		// preferred over the network; Cancel only dismisses it.
		WebView webView = new WebView(this);
		webView.loadUrl("http://mcpe-textures.example/mcpetexturenames/");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setAppCacheEnabled(true);

		builder.setView(webView);

		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
}
