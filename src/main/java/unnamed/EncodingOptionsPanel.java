package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.ReadLimit;
import com.tortaria.logmx.util.gui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The page of the encoding and the font in the Options dialog: how files are decoded
 * ({@link EncodingSettings}) and the font of the application ({@link AppConfig#uiFont}).
 */
final class EncodingOptionsPanel extends BaseOptionsPanel {

    /** How files are decoded: the choices follow the {@link EncodingMode} constants. */
    private final JComboBox<String> modeCombo = new JComboBox<String>(
            new String[] {"Default encoding of this system", "Specific encoding:", "Detect the encoding"});

    /** The specific encoding. */
    private final JComboBox<String> charsetCombo = new JComboBox<String>(
            Charset.availableCharsets().keySet().toArray(new String[0]));

    /** How much of a file the detection reads: the choices follow the {@link ReadLimit} constants. */
    private final JComboBox<String> limitCombo = new JComboBox<String>(
            new String[] {"Byte order mark only", "First 1 MB", "First 10 MB", "Whole file"});

    /** The font families. */
    private final JComboBox<String> familyCombo = new JComboBox<String>(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

    /** The faces of the chosen family, plain first. */
    private final JComboBox<Font> faceCombo = new JComboBox<Font>();

    /** The font size. */
    private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 6, 72, 1));

    /**
     * @param mainFrame the Options dialog
     */
    EncodingOptionsPanel(final MainFrame mainFrame) {
        super(mainFrame);
        this.modeCombo.addActionListener(e -> update());
        this.familyCombo.addActionListener(e -> showFaces(null));
        this.faceCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList<?> list, final Object value,
                    final int index, final boolean isSelected, final boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, (value == null) ? "" : ((Font) value).getFontName(),
                        index, isSelected, cellHasFocus);
            }
        });

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        final JPanel encodingPanel = new JPanel();
        GuiLayoutUtils.addRows(encodingPanel, new Component[][] {
            {new JLabel("Files are read with: "), this.modeCombo, this.charsetCombo},
            {new JLabel("Detection reads: "), this.limitCombo}}, -1, gbc);
        encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding of the files"), new EmptyBorder(4, 4, 4, 4)));
        final JPanel fontPanel = new JPanel();
        GuiLayoutUtils.addRows(fontPanel, new Component[][] {
            {new JLabel("Font: "), this.familyCombo},
            {new JLabel("Style: "), this.faceCombo},
            {new JLabel("Size: "), this.sizeSpinner}}, -1, gbc);
        fontPanel.setBorder(new CompoundBorder(new TitledBorder("Font of LogMX"), new EmptyBorder(4, 4, 4, 4)));

        final JPanel panels = new JPanel(new BorderLayout(0, 10));
        panels.add(encodingPanel, BorderLayout.NORTH);
        panels.add(fontPanel, BorderLayout.CENTER);
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(10, 10, 10, 10));
        add(panels, BorderLayout.NORTH);
    }

    /**
     * Lists the faces of the chosen family, ordered by style: its fonts, or its four styles for a
     * logical family (such as "Dialog").
     *
     * @param selected the face to select, or null for the first
     */
    private void showFaces(final Font selected) {
        final String family = (String) this.familyCombo.getSelectedItem();
        final List<Font> faces = new ArrayList<Font>();
        for (final Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (font.getFamily().equals(family)) {
                faces.add(font);
            }
        }
        if (faces.isEmpty()) {
            for (int style = Font.PLAIN; style <= (Font.BOLD | Font.ITALIC); style++) {
                faces.add(new Font(family, style, 1));
            }
        }
        Collections.sort(faces, new FontStyleComparator(ErrorContext.getInstance().getHighlighter()));
        this.faceCombo.setModel(new DefaultComboBoxModel<Font>(faces.toArray(new Font[0])));
        for (final Font face : faces) {
            if (selected != null && face.getFontName().equals(selected.getFontName())) {
                this.faceCombo.setSelectedItem(face);
            }
        }
    }

    @Override
    protected void load() {
        final EncodingSettings settings = AppConfig.encodingSettings;
        this.modeCombo.setSelectedIndex(settings.encoding.ordinal());
        // Until a charset is stored, the list shows this system's default one
        this.charsetCombo.setSelectedItem((settings.specificName != null)
                ? settings.specificName : Charset.defaultCharset().name());
        this.limitCombo.setSelectedIndex((settings.readLimit == null) ? 0 : settings.readLimit.ordinal());
        this.familyCombo.setSelectedItem(AppConfig.uiFont.getFamily());
        showFaces(AppConfig.uiFont);
        this.sizeSpinner.setValue(AppConfig.uiFont.getSize());
    }

    /**
     * The specific encoding and the detection limit can be chosen only in their mode.
     */
    @Override
    public void update() {
        this.charsetCombo.setEnabled(this.modeCombo.getSelectedIndex() == EncodingMode.SPECIFIC_ENCODING.ordinal());
        this.limitCombo.setEnabled(this.modeCombo.getSelectedIndex() == EncodingMode.AUTO_DETECT.ordinal());
    }

    /**
     * Writes the encoding, and the font when it changed, which becomes the default of the
     * windows built from now on.
     */
    @Override
    protected void store() {
        final EncodingSettings settings = new EncodingSettings();
        settings.encoding = EncodingMode.values()[this.modeCombo.getSelectedIndex()];
        settings.specificName = (settings.encoding == EncodingMode.SPECIFIC_ENCODING)
                ? (String) this.charsetCombo.getSelectedItem() : null;
        settings.readLimit = ReadLimit.values()[this.limitCombo.getSelectedIndex()];
        AppConfig.encodingSettings = settings;

        final Font face = (Font) this.faceCombo.getSelectedItem();
        final int size = (Integer) this.sizeSpinner.getValue();
        if (face != null && !(face.getFontName().equals(AppConfig.uiFont.getFontName()) && size == AppConfig.uiFont.getSize())) {
            AppConfig.uiFont = face.deriveFont((float) size);
            WindowUtils.setDefaultFont(AppConfig.uiFont);
        }
    }
}
