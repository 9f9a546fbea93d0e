/*
 * Resources wrapper that asks the current LocalizationSupplier for strings, plurals and arrays by
 * resource entry name before using the wrapped resources. The supplier is fetched from the
 * provider on each call, so it can change or become null while the app runs. A null supplier or a
 * null result means the delegate's value is returned.
 */
package com.ralvilin.android.l10n;

import android.content.res.Resources;

public class LocalizationResources extends ResourcesWrapper {

    /**
     * Read on every lookup rather than stored, so switching suppliers takes effect on the next
     * call.
     */
    private LocalizationSupplierProvider provider;

    public LocalizationResources(Resources delegate,
                                 LocalizationSupplierProvider provider) {
        super(delegate);
        this.provider = provider;
    }

    @Override
    public CharSequence getText(int id) {
        LocalizationSupplier supplier = provider.getLocalizationSupplier();
        if (supplier != null) {
            // Supplier keys are entry names, so R.string.title is looked up as "title". An id with
            // no entry makes this call throw Resources.NotFoundException.
            String name = getResourceEntryName(id);
            CharSequence result = supplier.getText(name);
            if (result != null) {
                return result;
            }
        }
        return super.getText(id);
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        if (provider.getLocalizationSupplier() != null) {
            String name = getResourceEntryName(id);
            // The quantity goes to the supplier, which chooses the plural form; a null result
            // leaves plural selection to the delegate.
            CharSequence result = provider.getLocalizationSupplier().getQuantityText(name, quantity);
            if (result != null) {
                return result;
            }
        }
        return super.getQuantityText(id, quantity);
    }

    @Override
    public String getString(int id) {
        if (provider.getLocalizationSupplier() != null) {
            String name = getResourceEntryName(id);
            String result = provider.getLocalizationSupplier().getString(name);
            if (result != null) {
                return result;
            }
        }
        return super.getString(id);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        if (provider.getLocalizationSupplier() != null) {
            String name = getResourceEntryName(id);
            // The format arguments are passed to the supplier unformatted, and a non-null result
            // is returned as is, so the supplier has to apply them itself.
            String result = provider.getLocalizationSupplier().getString(name, formatArgs);
            if (result != null) {
                return result;
            }
        }
        return super.getString(id, formatArgs);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        if (provider.getLocalizationSupplier() != null) {
            String name = getResourceEntryName(id);
            String result = provider.getLocalizationSupplier().getQuantityString(name, quantity, formatArgs);
            if (result != null) {
                return result;
            }
        }
        return super.getQuantityString(id, quantity, formatArgs);
    }

    @Override
    public String getQuantityString(int id, int quantity) {
        if (provider.getLocalizationSupplier() != null) {
            String name = getResourceEntryName(id);
            String result = provider.getLocalizationSupplier().getQuantityString(name, quantity);
            if (result != null) {
                return result;
            }
        }
        return super.getQuantityString(id, quantity);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        if (provider.getLocalizationSupplier() != null) {
            String name;
            // Only this overload tolerates unknown ids: a missing entry name falls back to the
            // delegate with def instead of throwing.
            try {
                name = getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                return super.getText(id, def);
            }
            // def is passed to the supplier too, so the supplier may return it; a null result
            // still falls through to the delegate.
            CharSequence result = provider.getLocalizationSupplier().getText(name, def);
            if (result != null) {
                return result;
            }
        }
        return super.getText(id, def);
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        if (provider.getLocalizationSupplier() != null) {
            String name = getResourceEntryName(id);
            // A non-null array from the supplier replaces the whole delegate array; elements are
            // not merged.
            CharSequence[] result = provider.getLocalizationSupplier().getTextArray(name);
            if (result != null) {
                return result;
            }
        }
        return super.getTextArray(id);
    }

    @Override
    public String[] getStringArray(int id) {
        if (provider.getLocalizationSupplier() != null) {
            String name = getResourceEntryName(id);
            String[] result = provider.getLocalizationSupplier().getStringArray(name);
            if (result != null) {
                return result;
            }
        }
        return super.getStringArray(id);
    }

}
