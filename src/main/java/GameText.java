/**
 * The texts of every screen. Each table except languageNames and helpText is read as
 * table[row][GameConfig.startLevel], where the column is the language: 0 English, 1 Spanish,
 * 2 Brazilian Portuguese, 3 Bengali, 4 Arabic. releaseStrings() drops the tables and
 * loadStrings(state) builds them again; the state only picks the map dialog and the header of the
 * game-over menu.
 * Columns 0-2 are drawn with the bitmap fonts, so they keep to their character set, and the
 * renderer leaves out the accent of the first two characters of a line outside the main menu:
 * labels whose accent would fall there ("Sí", "Não", "Música") start with a space.
 * ScrollText texts break lines at " $ " (section breaks are " $ $ ").
 */
public final class GameText {

	// Filled by loadStrings, null after releaseStrings.
	public static String[] languageNames;
	/**
	 * Three rows of five columns, one column per language. soundPrompt[r][GameConfig.startLevel]
	 * only works while startLevel is 0-4; any other column throws ArrayIndexOutOfBoundsException.
	 * The rows run question, negative answer, positive answer, the same order exitPrompt and
	 * backToMenuPrompt use.
	 */
	public static String[][] soundPrompt;
	/**
	 * Four rows, one per intro stage. Each cell holds a whole ScrollText page, so introStory[2][1]
	 * is the Spanish page of the third stage. The " $ $ " inside rows 0 and 3 splits those pages
	 * into sections.
	 */
	public static String[][] introStory;
	/**
	 * Five rows in carousel order, so the row index is the carousel position. Inserting or
	 * removing a row shifts the label of every later position by one.
	 */
	public static String[][] mainMenuLabels;
	/**
	 * Two rows. Its row 0 has the same wording as soundSettingsLabels[0] and pauseMenuLabels[1],
	 * but each table is built from its own array literal, so editing one leaves the others as they
	 * were.
	 */
	public static String[][] optionsMenuLabels;
	/**
	 * Unlike the other tables this one is one-dimensional. helpText[GameConfig.startLevel] is the
	 * whole help page for that language, five entries in all, and there is no row index.
	 */
	public static String[] helpText;
	/**
	 * Four rows with all five columns filled. Row 3 still has Bengali and Arabic entries even
	 * though those columns are drawn with a fixed line instead, so every row keeps the same width
	 * and any column 0-4 can be read without a length check.
	 */
	public static String[][] creditsText;
	/**
	 * Same three-row shape and the same answer words as soundPrompt and backToMenuPrompt, but made
	 * from separate literals. Changing a translation of "Yes" or "No" means editing each table,
	 * plus continueMenuLabels rows 2 and 5.
	 */
	public static String[][] exitPrompt;
	/**
	 * Four rows read by two screens, the one reached from the options and the one reached from the
	 * pause menu. A change to any row shows on both.
	 */
	public static String[][] soundSettingsLabels;
	/**
	 * Eight rows whose indices do not follow screen order: the confirmation's cancel is [2], its
	 * accept is [5], and [1] and [7] hold the same words for the key and touch layouts. The row
	 * numbers, not their order, tie each text to its place, so keep them when editing.
	 */
	public static String[][] continueMenuLabels;
	/**
	 * Three rows of five columns. Its row [2] has the same words as levelCompletedTexts[4], but
	 * the two are separate arrays, so a change to one does not carry over to the other.
	 */
	public static String[][] pauseMenuLabels;
	/**
	 * Same row order as exitPrompt: [0] the question, [1] the negative answer, [2] the positive
	 * one. The two answer rows repeat the literal text of soundPrompt rows 1 and 2.
	 */
	public static String[][] backToMenuPrompt;
	/**
	 * Two rows. Row [1] is the same pressKey array object that loadStrings also puts in
	 * levelCompletedTexts[1] and [5]-[9], so writing into one of its elements changes all of those
	 * rows at once.
	 */
	public static String[][] gameOverTexts;
	/**
	 * Eleven rows, 0-10, most of them shared arrays: [1] and [5]-[9] are pressKey and [10] is
	 * touchScreen. Row [2] is also pressKey, unless loadStrings ran with stateGameOver; then it is
	 * a header array of its own.
	 */
	public static String[][] levelCompletedTexts;
	/**
	 * Not a separate table. loadStrings assigns it the very object held by levelCompletedTexts, so
	 * while loaded messageTexts[2] and [10] are exactly levelCompletedTexts[2] and [10], including
	 * the game-over header when loaded in that state.
	 */
	public static String[][] messageTexts;
	/**
	 * Four rows. Rows 2 and 3 describe the same 20-hit and 40-hit steps that helpText explains in
	 * all five languages, so the two tables have to be changed together if either wording changes.
	 */
	public static String[][] comboLabels;
	/**
	 * Four rows, one label per result value. The first three measures are the same ones helpText
	 * names as the basis of the grade in row 3.
	 */
	public static String[][] statsLabels;
	/**
	 * Four rows; row n belongs to final node n + 7, so node 7 reads row 0 and node 10 reads row 3.
	 * Each page ends with a section break and the closing words.
	 */
	public static String[][] endingStory;
	/**
	 * Six rows: a title, three toggle names, then the two state words. Rows [4] and [5] are shared
	 * by all three toggles, and each toggle row shows one of them beside its name depending on
	 * whether it is on.
	 */
	public static String[][] resetOptionLabels;
	/**
	 * Nineteen rows: the briefing at 0 and one route choice for each randomSlot value 1-18. A
	 * randomSlot outside 1-18 therefore has no row of its own, which is why loadStrings falls back
	 * to row 0 for it.
	 */
	public static String[][] dialogTexts;
	/**
	 * A one-row table wrapping the dialogTexts row chosen in loadStrings, read as
	 * currentDialog[0][GameConfig.startLevel]. Its single row is the same array object as that
	 * dialogTexts row, not a copy.
	 */
	public static String[][] currentDialog;

	/**
	 * Builds every table. On the map (stateMap) currentDialog[0] becomes the briefing of a new
	 * game or the route choice of MerlinCanvas.randomSlot; on the game-over menu (stateGameOver)
	 * levelCompletedTexts[2] becomes the menu's header instead of the continue prompt.
	 */
	public static void loadStrings(byte state) {

		// Screen 1, the language picker (ScreenRenderer.drawCarousel): one name per language, each
		// written in its own language, font 2 centred between the arrows.
		languageNames = new String[] { "English", "Español", "Português", "বাংলা", "العربية" };

		// Screen 2, the sound prompt before the intro (ScreenRenderer.drawSoundPrompt): [0] the
		// question on the green banner in font 0, [1] no sound, [2] music and effects on, in font 2.
		soundPrompt = new String[][] {
			{ "Enable sound?", "¿Activar el sonido?", "Ativar o som?", "শব্দ চালু করবেন?", "تشغيل الصوت؟" },
			{ "No", "No", " Não", "না", "لا" },
			{ "Yes", " Sí", "Sim", "হ্যাঁ", "نعم" }
		};

		// Screen 3, the intro, one ScrollText text per stage (MerlinCanvas.loadAssets): [0] Camelot,
		// Arthur and Lancelot, [1] Excalibur, [2] Morgana and her army, [3] Merlin takes up the fight.
		introStory = new String[][] {
			{
				"Long ago, when Britain was young, the white towers of Camelot rose above the land. There ruled King Arthur, wise and just, and around him stood the bravest knights ever known. The first among them was Sir Lancelot, whose sword and shield had never failed the king. $ $ For many years the kingdom lived in peace.",
				"Hace mucho tiempo, cuando Britania era joven, las torres blancas de Camelot se alzaban sobre la tierra. Allí reinaba el rey Arturo, sabio y justo, rodeado de los caballeros más valientes que jamás existieron. El primero de todos era sir Lanzarote, cuya espada y cuyo escudo nunca le fallaron al rey. $ $ Durante muchos años, el reino vivió en paz.",
				"Muito tempo atrás, quando a Bretanha ainda era jovem, as torres brancas de Camelot se erguiam sobre a terra. Ali reinava o rei Artur, sábio e justo, cercado pelos cavaleiros mais valentes que já existiram. O primeiro entre eles era Sir Lancelote, cuja espada e cujo escudo nunca falharam ao rei. $ $ Por muitos anos, o reino viveu em paz.",
				"অনেক অনেক দিন আগে, ব্রিটেন যখন নবীন, তখন ক্যামেলটের সাদা মিনারগুলো সারা দেশের ওপর মাথা উঁচু করে দাঁড়িয়ে ছিল। সেখানে রাজত্ব করতেন জ্ঞানী ও ন্যায়পরায়ণ রাজা আর্থার, আর তাঁকে ঘিরে থাকতেন ইতিহাসের সবচেয়ে সাহসী নাইটরা। তাঁদের মধ্যে শ্রেষ্ঠ ছিলেন স্যার ল্যান্সলট, যাঁর তলোয়ার আর ঢাল কখনো রাজাকে নিরাশ করেনি। $ $ বহু বছর ধরে রাজ্যে শান্তি বিরাজ করছিল।",
				"منذ زمن بعيد، حين كانت بريطانيا في فجرها، ارتفعت أبراج كاميلوت البيضاء فوق الأرض. هناك حكم الملك آرثر بالحكمة والعدل، وأحاط به أشجع فرسان عرفهم التاريخ. وكان أولهم السير لانسلوت، الذي لم يخذل سيفه ودرعه الملك يومًا. $ $ وعاشت المملكة في سلام سنوات طويلة."
			},
			{
				"The strength of Camelot was Excalibur, the enchanted sword that Arthur had received from the Lady of the Lake. Its blade shone with an ancient magic. As long as Excalibur stayed in Camelot, no curse could cross its walls and no army could defeat its king.",
				"La fuerza de Camelot era Excalibur, la espada encantada que Arturo había recibido de la Dama del Lago. Su hoja brillaba con una magia antigua. Mientras Excalibur permaneciera en Camelot, ninguna maldición podría cruzar sus murallas y ningún ejército podría derrotar a su rey.",
				"A força de Camelot era Excalibur, a espada encantada que Artur recebera da Dama do Lago. Sua lâmina brilhava com uma magia antiga. Enquanto Excalibur estivesse em Camelot, nenhuma maldição atravessaria suas muralhas e nenhum exército derrotaria seu rei.",
				"ক্যামেলটের শক্তির উৎস ছিল এক্সক্যালিবার, সেই জাদুর তলোয়ার যা আর্থার পেয়েছিলেন হ্রদের দেবীর কাছ থেকে। তার ফলা প্রাচীন জাদুতে ঝলমল করত। যতদিন এক্সক্যালিবার ক্যামেলটে থাকবে, ততদিন কোনো অভিশাপ তার দেয়াল পেরোতে পারবে না, কোনো সেনাবাহিনী তার রাজাকে হারাতে পারবে না।",
				"كان سر قوة كاميلوت هو إكسكاليبر، السيف المسحور الذي تلقاه آرثر من سيدة البحيرة. كان نصله يتلألأ بسحر قديم. وما دام إكسكاليبر في كاميلوت، فلن تعبر أسوارها أي لعنة، ولن يهزم ملكها أي جيش."
			},
			{
				"But in the dark corners of the realm, the sorceress Morgana plotted against her brother Arthur. With a forbidden spell she stole the magic of Excalibur and bent it to her will. From the caves and the swamps she called up an army of orcs and lizard-men, and her shadow began to spread over the forests, the villages and the castles of the kingdom.",
				"Pero en los rincones oscuros del reino, la hechicera Morgana conspiraba contra su hermano Arturo. Con un hechizo prohibido robó la magia de Excalibur y la puso a su servicio. De las cuevas y los pantanos convocó un ejército de orcos y hombres lagarto, y su sombra empezó a extenderse sobre los bosques, las aldeas y los castillos del reino.",
				"Mas nos cantos sombrios do reino, a feiticeira Morgana conspirava contra seu irmão Artur. Com um feitiço proibido, ela roubou a magia de Excalibur e a pôs a seu serviço. Das cavernas e dos pântanos, convocou um exército de orcs e homens-lagarto, e sua sombra começou a se espalhar sobre as florestas, as aldeias e os castelos do reino.",
				"কিন্তু রাজ্যের অন্ধকার কোণে জাদুকরী মর্গানা তার ভাই আর্থারের বিরুদ্ধে ষড়যন্ত্র করছিল। এক নিষিদ্ধ মন্ত্রে সে এক্সক্যালিবারের জাদু চুরি করে নিজের কাজে লাগাল। গুহা আর জলাভূমি থেকে সে ডেকে আনল অর্ক আর গিরগিটি-মানবদের এক বাহিনী, আর তার ছায়া ছড়িয়ে পড়তে লাগল রাজ্যের বন, গ্রাম আর দুর্গের ওপর।",
				"لكن في زوايا المملكة المظلمة، كانت الساحرة مورغانا تتآمر على أخيها آرثر. وبتعويذة محرمة سرقت سحر إكسكاليبر وسخرته لأغراضها. ومن الكهوف والمستنقعات استدعت جيشًا من الأورك ورجال السحالي، وبدأ ظلها يمتد فوق غابات المملكة وقراها وقلاعها."
			},
			{
				"Only one man can still stand against her: Merlin, the old wizard of Camelot, who taught young Arthur and knows every secret of magic. Summoning fire to his hands, Merlin sets out on a long journey through forests, caves, swamps and castles to break Morgana's spell and bring the power of Excalibur home. $ $ The fate of Camelot is in your hands!",
				"Solo un hombre puede enfrentarse todavía a ella: Merlín, el viejo mago de Camelot, maestro del joven Arturo y conocedor de todos los secretos de la magia. Con el fuego en sus manos, Merlín emprende un largo viaje por bosques, cuevas, pantanos y castillos para romper el hechizo de Morgana y devolver a Excalibur su poder. $ $ ¡El destino de Camelot está en tus manos!",
				"Apenas um homem ainda pode enfrentá-la: Merlin, o velho mago de Camelot, mestre do jovem Artur e conhecedor de todos os segredos da magia. Com fogo nas mãos, Merlin parte numa longa jornada por florestas, cavernas, pântanos e castelos para quebrar o feitiço de Morgana e devolver o poder de Excalibur. $ $ O destino de Camelot está em suas mãos!",
				"এখনো একজনই তার মোকাবিলা করতে পারেন: মার্লিন, ক্যামেলটের বৃদ্ধ জাদুকর, যিনি কিশোর আর্থারের শিক্ষক ছিলেন এবং জাদুর সব রহস্য জানেন। হাতে আগুন জাগিয়ে মার্লিন বেরিয়ে পড়েন বন, গুহা, জলাভূমি আর দুর্গ পেরিয়ে এক দীর্ঘ যাত্রায়, মর্গানার মন্ত্র ভাঙতে আর এক্সক্যালিবারের শক্তি ফিরিয়ে আনতে। $ $ ক্যামেলটের ভাগ্য এখন আপনার হাতে!",
				"لم يبق سوى رجل واحد قادر على مواجهتها: ميرلين، ساحر كاميلوت العجوز، معلم آرثر في صباه والعارف بكل أسرار السحر. يستدعي ميرلين النار إلى يديه وينطلق في رحلة طويلة عبر الغابات والكهوف والمستنقعات والقلاع، ليكسر تعويذة مورغانا ويعيد قوة إكسكاليبر. $ $ مصير كاميلوت بين يديك!"
			}
		};

		// Screen 4, the main-menu carousel (ScreenRenderer.drawMainMenu), font 2 in the box:
		// [0] play, [1] options, [2] help, [3] credits, [4] exit.
		mainMenuLabels = new String[][] {
			{ "Play", "Jugar", "Jogar", "খেলুন", "العب" },
			{ "Options", "Opciones", "Opções", "বিকল্প", "الخيارات" },
			{ "Help", "Ayuda", "Ajuda", "সাহায্য", "المساعدة" },
			{ "Credits", "Créditos", "Créditos", "ক্রেডিট", "فريق العمل" },
			{ "Exit", "Salir", "Sair", "প্রস্থান", "خروج" }
		};

		// Screen 6, the options menu (ScreenRenderer.drawSettingsMenu), font 2: [0] sound
		// settings, [1] language picker.
		optionsMenuLabels = new String[][] {
			{ "Sound", "Sonido", "Som", "শব্দ", "الصوت" },
			{ "Language", "Idioma", "Idioma", "ভাষা", "اللغة" }
		};

		// Screen 7, the help text, one ScrollText text per language (MerlinCanvas.loadAssets).
		helpText = new String[] {
			"Guide Merlin through the lands cursed by Morgana and defeat her army. $ $ CONTROLS $ Move: arrow keys or 2, 4, 6 and 8; 1, 3, 7 and 9 move diagonally. Press a direction twice quickly to dash. $ Attack: 5. While the blue shield bar lasts, Merlin throws fireballs; with no shield left he strikes up close. $ Special attack: left soft key, once the rage bar is full. Every hit fills it a little. $ Pause: right soft key. $ On a touch screen, use the pad and the buttons shown on the screen. $ $ COMBOS $ Keep hitting without long breaks. From 20 hits your attacks grow stronger, and from 40 hits Merlin slowly recovers health. $ $ ITEMS $ Strike the containers to release items that restore health and shield. Pick them up before they vanish. $ $ THE MAP $ Clear three waves of enemies to win a stage. After each victory, choose your next path with OK (left button) or Cancel (right button). Each road leads to a different ending. $ $ GRADE $ After each stage you get a grade from A (best) to E, based on your time, your best combo and the hits you take.",
			"Guía a Merlín por las tierras malditas de Morgana y derrota a su ejército. $ $ CONTROLES $ Mover: flechas o 2, 4, 6 y 8; con 1, 3, 7 y 9 te mueves en diagonal. Pulsa rápido dos veces una dirección para embestir. $ Atacar: 5. Mientras dure la barra azul de escudo, Merlín lanza bolas de fuego; sin escudo, golpea cuerpo a cuerpo. $ Ataque especial: tecla izquierda, cuando la barra de furia esté llena. Cada golpe la llena un poco. $ Pausa: tecla derecha. $ En pantallas táctiles, usa el control y los botones que aparecen en pantalla. $ $ COMBOS $ Sigue golpeando sin largas pausas. A partir de 20 golpes tus ataques son más fuertes, y a partir de 40 Merlín recupera vida poco a poco. $ $ OBJETOS $ Golpea los contenedores para liberar objetos que recuperan vida y escudo. Recógelos antes de que desaparezcan. $ $ EL MAPA $ Vence tres oleadas de enemigos para superar una fase. Tras cada victoria, elige tu próximo camino con OK (botón izquierdo) o Cancelar (botón derecho). Cada ruta lleva a un final distinto. $ $ NOTA $ Al terminar cada fase recibes una nota de la A (la mejor) a la E, según tu tiempo, tu mejor combo y los golpes que recibas.",
			"Guie Merlin pelas terras amaldiçoadas por Morgana e derrote o exército dela. $ $ CONTROLES $ Mover: setas ou 2, 4, 6 e 8; use 1, 3, 7 e 9 para andar na diagonal. Aperte duas vezes rápido uma direção para dar uma investida. $ Atacar: 5. Enquanto durar a barra azul de escudo, Merlin lança bolas de fogo; sem escudo, ele ataca de perto. $ Ataque especial: tecla de função esquerda, quando a barra de fúria estiver cheia. Cada golpe a enche um pouco. $ Pausa: tecla de função direita. $ Em telas de toque, use o controle e os botões mostrados na tela. $ $ COMBOS $ Continue acertando sem longas pausas. A partir de 20 golpes seus ataques ficam mais fortes, e a partir de 40 Merlin recupera vida aos poucos. $ $ ITENS $ Acerte os recipientes para liberar itens que recuperam vida e escudo. Pegue-os antes que sumam. $ $ O MAPA $ Vença três ondas de inimigos para concluir uma fase. Depois de cada vitória, escolha o próximo caminho com OK (botão esquerdo) ou Cancelar (botão direito). Cada rota leva a um final diferente. $ $ NOTA $ No fim de cada fase você recebe uma nota de A (a melhor) a E, conforme seu tempo, seu melhor combo e os golpes que sofrer.",
			"মর্গানার অভিশাপে ঢাকা দেশের মধ্য দিয়ে মার্লিনকে পথ দেখান এবং তার বাহিনীকে পরাজিত করুন। $ $ নিয়ন্ত্রণ $ চলা: তীর-বোতাম অথবা 2, 4, 6, 8; কোনাকুনি চলতে 1, 3, 7, 9। কোনো দিকে দ্রুত দুবার চাপলে মার্লিন ঝাঁপিয়ে এগিয়ে যান। $ আক্রমণ: 5। নীল ঢালের দণ্ডে শক্তি থাকলে মার্লিন আগুনের গোলা ছোড়েন; ঢাল ফুরিয়ে গেলে কাছ থেকে আঘাত করেন। $ বিশেষ আক্রমণ: ক্রোধের দণ্ড পূর্ণ হলে বাঁ সফট-কি। প্রতিটি আঘাতে দণ্ডটি একটু করে ভরে। $ বিরতি: ডান সফট-কি। $ টাচস্ক্রিনে পর্দার প্যাড ও বোতামগুলো ব্যবহার করুন। $ $ কম্বো $ লম্বা বিরতি না দিয়ে আঘাত করতে থাকুন। ২০টি আঘাত থেকে আক্রমণ আরও জোরালো হয়, আর ৪০টি থেকে মার্লিন ধীরে ধীরে জীবনীশক্তি ফিরে পান। $ $ জিনিসপত্র $ পাত্রগুলোতে আঘাত করলে জীবনীশক্তি ও ঢাল ফেরানোর জিনিস বেরিয়ে আসে। মিলিয়ে যাওয়ার আগেই সেগুলো তুলে নিন। $ $ মানচিত্র $ তিন দফা শত্রুকে হারালে একটি পর্ব জেতা যায়। প্রতিটি জয়ের পর OK (বাঁ বোতাম) বা বাতিল (ডান বোতাম) দিয়ে পরের পথ বেছে নিন। প্রতিটি পথ আলাদা সমাপ্তিতে নিয়ে যায়। $ $ গ্রেড $ প্রতিটি পর্ব শেষে সময়, সেরা কম্বো আর প্রাপ্ত আঘাতের ভিত্তিতে আপনি A (সেরা) থেকে E পর্যন্ত গ্রেড পাবেন।",
			"قُد ميرلين عبر الأراضي التي لعنتها مورغانا واهزم جيشها. $ $ التحكم $ الحركة: مفاتيح الأسهم أو 2 و4 و6 و8، واستخدم 1 و3 و7 و9 للحركة المائلة. اضغط على اتجاه مرتين بسرعة لتندفع إلى الأمام. $ الهجوم: 5. ما دام في شريط الدرع الأزرق طاقة يرمي ميرلين كرات النار، وإذا نفد الدرع يضرب عن قرب. $ الهجوم الخاص: المفتاح الأيسر عندما يمتلئ شريط الغضب، وكل ضربة تملؤه قليلًا. $ الإيقاف المؤقت: المفتاح الأيمن. $ على شاشات اللمس استخدم لوحة التحكم والأزرار الظاهرة على الشاشة. $ $ الكومبو $ واصل الضرب دون توقف طويل. بعد 20 ضربة تصبح هجماتك أقوى، وبعد 40 ضربة يستعيد ميرلين صحته تدريجيًا. $ $ الأغراض $ اضرب الحاويات لتخرج منها أغراض تعيد الصحة والدرع، والتقطها قبل أن تختفي. $ $ الخريطة $ اهزم ثلاث موجات من الأعداء لتفوز بالمرحلة. بعد كل انتصار اختر طريقك التالي بزر موافق (الزر الأيسر) أو إلغاء (الزر الأيمن). كل طريق يقود إلى نهاية مختلفة. $ $ التقدير $ في نهاية كل مرحلة تحصل على تقدير من A (الأفضل) إلى E بحسب وقتك وأفضل كومبو والضربات التي تلقيتها."
		};

		// Screen 8, the credits (ScreenRenderer.drawCredits), four centred lines in font 0. [3] is
		// drawn only for columns 0-2; columns 3 and 4 show a fixed copyright line instead.
		creditsText = new String[][] {
			{ "Design and programming: development team", "Diseño y programación: equipo de desarrollo", "Design e programação: equipe de criação", "ডিজাইন ও প্রোগ্রামিং: ডেভেলপমেন্ট দল", "التصميم والبرمجة: فريق التطوير" },
			{ "Art and animation: art team", "Arte y animación: equipo de arte", "Arte e animação: equipe de arte", "শিল্প ও অ্যানিমেশন: শিল্পী দল", "الرسوم والتحريك: فريق الفن" },
			{ "Sound and music: audio team", "Sonido y música: equipo de audio", "Som e música: equipe de áudio", "শব্দ ও সংগীত: অডিও দল", "الصوت والموسيقى: فريق الصوتيات" },
			{ "(c) 2014 All rights reserved", "(c) 2014 Todos los derechos reservados", "(c) 2014 Todos os direitos reservados", "© ২০১৪ সর্বস্বত্ব সংরক্ষিত", "© 2014 جميع الحقوق محفوظة" }
		};

		// Screen 9, the exit confirmation (ScreenRenderer.drawExitPrompt): [0] the question in
		// font 0, [1] back to the main menu, [2] quit, in font 2.
		exitPrompt = new String[][] {
			{ "Exit the game?", "¿Salir del juego?", "Sair do jogo?", "খেলা থেকে বের হবেন?", "الخروج من اللعبة؟" },
			{ "No", "No", " Não", "না", "لا" },
			{ "Yes", " Sí", "Sim", "হ্যাঁ", "نعم" }
		};

		// Screens 11 and 21, the sound settings (ScreenRenderer.drawSoundSettings and
		// drawPauseSoundSettings), above each control: [0] the title (not drawn), [1] music on/off,
		// [2] effects on/off, [3] volume.
		soundSettingsLabels = new String[][] {
			{ "Sound", "Sonido", "Som", "শব্দ", "الصوت" },
			{ "Music", " Música", " Música", "সংগীত", "الموسيقى" },
			{ "Sound effects", "Efectos de sonido", "Efeitos sonoros", "সাউন্ড ইফেক্ট", "المؤثرات الصوتية" },
			{ "Volume", "Volumen", "Volume", "ভলিউম", "مستوى الصوت" }
		};

		// Screen 15, continue or new game when a save exists (ScreenRenderer.drawContinueMenu),
		// font 2: [0] continue, [1] new game (keys), [6] the line under it (keys), [7] new game
		// (touch); the confirmation: [4] the warning, wrapped in font 0, [2] cancel, [5] erase the
		// save and start over. [3] is not drawn.
		continueMenuLabels = new String[][] {
			{ "Continue", "Continuar", "Continuar", "চালিয়ে যান", "متابعة" },
			{ "New game", "Nueva partida", "Novo jogo", "নতুন খেলা", "لعبة جديدة" },
			{ "No", "No", " Não", "না", "لا" },
			{ "Saved game", "Partida guardada", "Jogo salvo", "সংরক্ষিত খেলা", "لعبة محفوظة" },
			{
				"A new game will erase your saved progress. Are you sure?",
				"Una partida nueva borrará tu progreso guardado. ¿Estás seguro?",
				"Um novo jogo vai apagar seu progresso salvo. Tem certeza?",
				"নতুন খেলা শুরু করলে সংরক্ষিত অগ্রগতি মুছে যাবে। আপনি কি নিশ্চিত?",
				"ستؤدي اللعبة الجديدة إلى حذف تقدمك المحفوظ. هل أنت متأكد؟"
			},
			{ "Yes", " Sí", "Sim", "হ্যাঁ", "نعم" },
			{ "(erases your save)", "(borra lo guardado)", "(apaga o jogo salvo)", "(সংরক্ষণ মুছে যাবে)", "(يحذف التقدم المحفوظ)" },
			{ "New game", "Nueva partida", "Novo jogo", "নতুন খেলা", "لعبة جديدة" }
		};

		// Screen 13, the pause menu (ScreenRenderer.drawPauseMenu), font 2: [0] resume, [1] sound
		// settings, [2] quit to the main menu (asks first).
		pauseMenuLabels = new String[][] {
			{ "Resume", "Reanudar", "Continuar", "চালিয়ে যান", "استئناف" },
			{ "Sound", "Sonido", "Som", "শব্দ", "الصوت" },
			{ "Main menu", "Menú principal", "Menu principal", "প্রধান মেনু", "القائمة الرئيسية" }
		};

		// Screen 14, quitting the stage from the pause menu (ScreenRenderer.drawQuitStagePrompt): [0] the
		// question in font 0, [1] back to the pause menu, [2] abandon the stage, in font 2.
		backToMenuPrompt = new String[][] {
			{ "Quit the stage and return to the menu?", "¿Abandonar la fase y volver al menú?", "Abandonar a fase e voltar ao menu?", "পর্ব ছেড়ে মেনুতে ফিরবেন?", "ترك المرحلة والعودة إلى القائمة؟" },
			{ "No", "No", " Não", "না", "لا" },
			{ "Yes", " Sí", "Sim", "হ্যাঁ", "نعم" }
		};

		// The continue prompts of screens 12 and 19: with keys (5 is fire) and by touch.
		String[] pressKey = { "Press 5 to continue", "Pulsa 5 para continuar", "Aperte 5 para continuar", "চালিয়ে যেতে 5 চাপুন", "اضغط 5 للمتابعة" };
		// Built anew on each call and placed only at levelCompletedTexts[10]. gameOverTexts has no
		// touch row, so on screen 12 the touch prompt for both a lost and a won stage comes from
		// that one index.
		String[] touchScreen = { "Touch the screen to continue", "Toca la pantalla para continuar", "Toque na tela para continuar", "চালিয়ে যেতে পর্দা স্পর্শ করুন", "المس الشاشة للمتابعة" };

		// Screen 12, after the hero dies (Camera.paint): [0] in font 1 mid-screen, [1] the key
		// prompt on the green band (touch shows levelCompletedTexts[10]).
		gameOverTexts = new String[][] {
			{ "Game over", "Fin del juego", "Fim de jogo", "খেলা শেষ", "انتهت اللعبة" },
			pressKey
		};

		// Screen 12 after a won stage (Camera.paint): [0] in font 1, [2] the key prompt, [10] the
		// touch prompt, on the green band. Screen 17, the game-over menu
		// (ScreenRenderer.drawGameOverMenu): [2] the header in font 0, [3] back to the map to try
		// again, [4] the main menu, in font 2. Rows 1 and 5-9 are not drawn.
		String[] secondRow = pressKey;
		// Only the game-over menu gets a header of its own; in every other state row 2 stays
		// pressKey, the key prompt of screens 12 and 19. With startLevel 1,
		// loadStrings(MerlinCanvas.stateGameOver) makes levelCompletedTexts[2][1] "Merlín ha
		// caído. ¿Y ahora?", and any other state makes it "Pulsa 5 para continuar". The choice
		// holds until the next loadStrings call.
		if (state == MerlinCanvas.stateGameOver) {
			// A fresh five-column array in the same language order as every other row, so it can
			// stand in row 2 without changing how that row is indexed.
			secondRow = new String[] { "Merlin has fallen. What now?", "Merlín ha caído. ¿Y ahora?", "Merlin caiu. E agora?", "মার্লিন পরাজিত। এখন কী করবেন?", "سقط ميرلين. ماذا الآن؟" };
		}
		// Filler rows 1 and 5-9 keep touchScreen at index 10 and the header at index 2. Rows 0-4
		// make five, the five pressKey fillers bring the count to ten, and touchScreen is the
		// eleventh, at [10]. Deleting or inserting a row moves those indices, and every reader of
		// [2], [3], [4] or [10] would get a different text.
		levelCompletedTexts = new String[][] {
			{ "Stage cleared!", "¡Fase superada!", "Fase concluída!", "পর্ব সম্পূর্ণ!", "اكتملت المرحلة!" },
			pressKey,
			secondRow,
			{ "Try again", "Reintentar", "Tentar de novo", "আবার চেষ্টা করুন", "حاول مجددًا" },
			{ "Main menu", "Menú principal", "Menu principal", "প্রধান মেনু", "القائمة الرئيسية" },
			pressKey,
			pressKey,
			pressKey,
			pressKey,
			pressKey,
			touchScreen
		};

		// Screen 19, the results (ScreenRenderer.drawResults): [2] the key prompt and [10] the touch
		// prompt at the bottom, the same rows as levelCompletedTexts.
		messageTexts = levelCompletedTexts;

		// Screen 12, the combo counter at the left of the HUD (Camera.paint): [0] 2-19 hits and
		// [1] 20 hits or more, in the combo fonts; [2] from 20 hits and [3] from 40 hits, in font 0.
		comboLabels = new String[][] {
			{ "COMBO", "COMBO", "COMBO", "কম্বো", "كومبو" },
			{ "SUPER COMBO", "SUPERCOMBO", "SUPERCOMBO", "সুপার কম্বো", "كومبو خارق" },
			{ "Attack up!", "¡Ataque aumentado!", "Ataque aumentado!", "আক্রমণ বেড়েছে!", "الهجوم أقوى!" },
			{ "Health regenerating", "Recuperando vida", "Recuperando vida", "জীবনীশক্তি ফিরছে", "الصحة تتجدد" }
		};

		// Screen 19, the results (ScreenRenderer.drawResults), font 2 above each value: [0] best
		// combo, [1] time, [2] hits taken, [3] grade A-E.
		statsLabels = new String[][] {
			{ "Best combo", "Mejor combo", "Melhor combo", "সেরা কম্বো", "أفضل كومبو" },
			{ "Time", "Tiempo", "Tempo", "সময়", "الوقت" },
			{ "Hits taken", "Golpes recibidos", "Golpes sofridos", "প্রাপ্ত আঘাত", "الضربات المتلقاة" },
			{ "Grade", "Nota", "Nota", "গ্রেড", "التقدير" }
		};

		// Screen 18, the ending, one ScrollText text per final node (MerlinCanvas.loadAssets):
		// [0] node 7, the forest, [1] node 8, the castle, [2] node 9, the caves, [3] node 10, the
		// swamp.
		endingStory = new String[][] {
			{
				"Deep in the ancient forest, Merlin found the oak where Morgana had hidden the stolen magic. Her guardians fell one after another, and with a last fireball the wizard split the cursed tree in two. A golden light rose into the sky and flew home to Excalibur. Without her power, Morgana vanished into the mist, and her army fled in fear. $ $ Camelot celebrated for seven days, and King Arthur named Merlin the saviour of the kingdom. $ $ THE END $ Thank you for playing!",
				"En lo más profundo del bosque antiguo, Merlín encontró el roble donde Morgana había escondido la magia robada. Sus guardianes cayeron uno tras otro y, con una última bola de fuego, el mago partió en dos el árbol maldito. Una luz dorada se elevó hacia el cielo y volvió a Excalibur. Sin su poder, Morgana se desvaneció entre la niebla y su ejército huyó aterrorizado. $ $ Camelot lo celebró durante siete días, y el rey Arturo nombró a Merlín salvador del reino. $ $ FIN $ ¡Gracias por jugar!",
				"No coração da floresta antiga, Merlin encontrou o carvalho onde Morgana havia escondido a magia roubada. Seus guardiões caíram um após o outro e, com uma última bola de fogo, o mago partiu a árvore amaldiçoada ao meio. Uma luz dourada subiu ao céu e voltou para Excalibur. Sem seu poder, Morgana desapareceu na névoa, e seu exército fugiu apavorado. $ $ Camelot festejou por sete dias, e o rei Artur proclamou Merlin o salvador do reino. $ $ FIM $ Obrigado por jogar!",
				"প্রাচীন বনের গভীরে মার্লিন খুঁজে পেলেন সেই ওক গাছ, যেখানে মর্গানা চুরি করা জাদু লুকিয়ে রেখেছিল। তার প্রহরীরা একে একে লুটিয়ে পড়ল, আর শেষ এক আগুনের গোলায় জাদুকর অভিশপ্ত গাছটিকে দুই টুকরো করে দিলেন। একটি সোনালি আলো আকাশে উঠে ফিরে গেল এক্সক্যালিবারের কাছে। শক্তি হারিয়ে মর্গানা কুয়াশায় মিলিয়ে গেল, আর তার বাহিনী ভয়ে পালিয়ে গেল। $ $ ক্যামেলটে সাত দিন ধরে উৎসব চলল, আর রাজা আর্থার মার্লিনকে রাজ্যের রক্ষাকর্তা ঘোষণা করলেন। $ $ সমাপ্ত $ খেলার জন্য ধন্যবাদ!",
				"في أعماق الغابة القديمة، عثر ميرلين على شجرة البلوط التي خبأت فيها مورغانا السحر المسروق. سقط حراسها واحدًا تلو الآخر، وبكرة نار أخيرة شق الساحر الشجرة الملعونة نصفين. فارتفع نور ذهبي إلى السماء وعاد إلى إكسكاليبر. وبعد أن فقدت مورغانا قوتها تلاشت في الضباب، وفر جيشها مذعورًا. $ $ احتفلت كاميلوت سبعة أيام، وأعلن الملك آرثر ميرلين منقذًا للمملكة. $ $ النهاية $ شكرًا لك على اللعب!"
			},
			{
				"At the end of the road rose Morgana's black castle. Merlin fought his way through its halls until he found the sorceress on her throne of shadows. Their spells clashed like thunder, and at last Morgana's enchantment broke. The power of Excalibur returned to the blade, and the dark castle crumbled behind the old wizard as he walked out into the dawn. $ $ Morgana escaped, swearing revenge, but Camelot was safe once more. $ $ THE END $ Thank you for playing!",
				"Al final del camino se alzaba el castillo negro de Morgana. Merlín se abrió paso por sus salones hasta encontrar a la hechicera en su trono de sombras. Sus hechizos chocaron como truenos y, por fin, el encantamiento de Morgana se rompió. El poder de Excalibur regresó a la espada, y el castillo oscuro se derrumbó a espaldas del viejo mago mientras salía hacia el amanecer. $ $ Morgana escapó jurando venganza, pero Camelot volvía a estar a salvo. $ $ FIN $ ¡Gracias por jugar!",
				"No fim da estrada erguia-se o castelo negro de Morgana. Merlin abriu caminho por seus salões até encontrar a feiticeira em seu trono de sombras. Os feitiços dos dois se chocaram como trovões e, por fim, o encanto de Morgana se quebrou. O poder de Excalibur voltou à espada, e o castelo sombrio desabou atrás do velho mago enquanto ele saía ao encontro do amanhecer. $ $ Morgana fugiu jurando vingança, mas Camelot estava a salvo mais uma vez. $ $ FIM $ Obrigado por jogar!",
				"পথের শেষে দাঁড়িয়ে ছিল মর্গানার কালো দুর্গ। মার্লিন লড়াই করে তার কক্ষগুলো পেরিয়ে পৌঁছালেন ছায়ার সিংহাসনে বসা জাদুকরীর সামনে। দুজনের মন্ত্র বজ্রের মতো গর্জে উঠে সংঘর্ষে মাতল, আর অবশেষে মর্গানার জাদু ভেঙে গেল। এক্সক্যালিবারের শক্তি তলোয়ারে ফিরে এল, আর বৃদ্ধ জাদুকর যখন ভোরের আলোয় বেরিয়ে এলেন, অন্ধকার দুর্গটি তাঁর পেছনে ধসে পড়ল। $ $ মর্গানা প্রতিশোধের শপথ নিয়ে পালিয়ে গেল, কিন্তু ক্যামেলট আবারও নিরাপদ। $ $ সমাপ্ত $ খেলার জন্য ধন্যবাদ!",
				"في نهاية الطريق انتصبت قلعة مورغانا السوداء. شق ميرلين طريقه عبر قاعاتها حتى وجد الساحرة على عرشها المصنوع من الظلال. تصادم سحرهما كالرعد، وفي النهاية انكسرت تعويذة مورغانا. عادت قوة إكسكاليبر إلى السيف، وانهارت القلعة المظلمة خلف الساحر العجوز وهو يخرج لملاقاة الفجر. $ $ هربت مورغانا متوعدة بالانتقام، لكن كاميلوت عادت آمنة من جديد. $ $ النهاية $ شكرًا لك على اللعب!"
			},
			{
				"In the deepest cave, where sunlight had never reached, Merlin discovered the crystal that fed Morgana's magic with the stolen power of Excalibur. The lizard-men defended it to the last, but the wizard's fire was stronger. When the crystal shattered, the whole mountain trembled, and Morgana's army lost all its strength. $ $ Merlin returned to Camelot carrying the light of Excalibur, and Arthur's knights rode out to free the land. $ $ THE END $ Thank you for playing!",
				"En la cueva más profunda, donde nunca había llegado la luz del sol, Merlín descubrió el cristal que alimentaba la magia de Morgana con el poder robado de Excalibur. Los hombres lagarto lo defendieron hasta el final, pero el fuego del mago fue más fuerte. Cuando el cristal se hizo añicos, toda la montaña tembló y el ejército de Morgana perdió todas sus fuerzas. $ $ Merlín regresó a Camelot con la luz de Excalibur, y los caballeros de Arturo partieron a liberar la tierra. $ $ FIN $ ¡Gracias por jugar!",
				"Na caverna mais profunda, onde a luz do sol nunca havia chegado, Merlin descobriu o cristal que alimentava a magia de Morgana com o poder roubado de Excalibur. Os homens-lagarto o defenderam até o fim, mas o fogo do mago foi mais forte. Quando o cristal se despedaçou, a montanha inteira tremeu e o exército de Morgana perdeu todas as suas forças. $ $ Merlin voltou a Camelot levando a luz de Excalibur, e os cavaleiros de Artur partiram para libertar a terra. $ $ FIM $ Obrigado por jogar!",
				"সবচেয়ে গভীর গুহায়, যেখানে কখনো সূর্যের আলো পৌঁছায়নি, মার্লিন খুঁজে পেলেন সেই স্ফটিক, যা এক্সক্যালিবারের চুরি করা শক্তি দিয়ে মর্গানার জাদুকে বাঁচিয়ে রাখছিল। গিরগিটি-মানবেরা শেষ পর্যন্ত সেটি রক্ষা করার চেষ্টা করল, কিন্তু জাদুকরের আগুন ছিল আরও প্রবল। স্ফটিকটি চূর্ণ হতেই গোটা পাহাড় কেঁপে উঠল, আর মর্গানার বাহিনী সব শক্তি হারাল। $ $ এক্সক্যালিবারের আলো নিয়ে মার্লিন ক্যামেলটে ফিরলেন, আর আর্থারের নাইটরা দেশকে মুক্ত করতে বেরিয়ে পড়লেন। $ $ সমাপ্ত $ খেলার জন্য ধন্যবাদ!",
				"في أعمق الكهوف، حيث لم يصل ضوء الشمس قط، اكتشف ميرلين البلورة التي كانت تغذي سحر مورغانا بقوة إكسكاليبر المسروقة. دافع عنها رجال السحالي حتى النهاية، لكن نار الساحر كانت أقوى. وحين تحطمت البلورة اهتز الجبل كله، وفقد جيش مورغانا كل قوته. $ $ عاد ميرلين إلى كاميلوت حاملًا نور إكسكاليبر، وانطلق فرسان آرثر لتحرير البلاد. $ $ النهاية $ شكرًا لك على اللعب!"
			},
			{
				"In the heart of the swamp, among poisoned waters and twisted trees, Merlin faced Morgana at last. The battle raged from dusk until dawn. In the end, the old wizard bound the sorceress with her own spell and sealed her beneath the dark waters, where she can harm no one. The magic of Excalibur flowed back to Camelot like a river of light. $ $ The kingdom was free, and the people of Camelot still sing of the night Merlin saved them. $ $ THE END $ Thank you for playing!",
				"En el corazón del pantano, entre aguas envenenadas y árboles retorcidos, Merlín se enfrentó por fin a Morgana. La batalla duró desde el anochecer hasta el alba. Al final, el viejo mago atrapó a la hechicera con su propio hechizo y la encerró bajo las aguas oscuras, donde ya no puede hacer daño a nadie. La magia de Excalibur volvió a Camelot como un río de luz. $ $ El reino quedó libre, y la gente de Camelot aún canta sobre la noche en que Merlín los salvó. $ $ FIN $ ¡Gracias por jugar!",
				"No coração do pântano, entre águas envenenadas e árvores retorcidas, Merlin enfim enfrentou Morgana. A batalha durou do anoitecer até o amanhecer. No final, o velho mago prendeu a feiticeira com o próprio feitiço dela e a selou sob as águas escuras, onde ela não pode mais fazer mal a ninguém. A magia de Excalibur voltou a Camelot como um rio de luz. $ $ O reino ficou livre, e o povo de Camelot ainda canta sobre a noite em que Merlin o salvou. $ $ FIM $ Obrigado por jogar!",
				"জলাভূমির গভীরে, বিষাক্ত জল আর বাঁকা গাছের মাঝে, অবশেষে মার্লিন মর্গানার মুখোমুখি হলেন। সন্ধ্যা থেকে ভোর পর্যন্ত যুদ্ধ চলল। শেষে বৃদ্ধ জাদুকর জাদুকরীকে তার নিজেরই মন্ত্রে বেঁধে অন্ধকার জলের নিচে বন্দি করলেন, যেখান থেকে সে আর কারও ক্ষতি করতে পারবে না। এক্সক্যালিবারের জাদু আলোর নদীর মতো ক্যামেলটে ফিরে গেল। $ $ রাজ্য মুক্ত হলো, আর ক্যামেলটের মানুষ আজও সেই রাতের গান গায়, যে রাতে মার্লিন তাদের রক্ষা করেছিলেন। $ $ সমাপ্ত $ খেলার জন্য ধন্যবাদ!",
				"في قلب المستنقع، بين المياه المسمومة والأشجار الملتوية، واجه ميرلين مورغانا أخيرًا. دامت المعركة من الغسق حتى الفجر. وفي النهاية قيد الساحر العجوز الساحرة بتعويذتها نفسها وحبسها تحت المياه المظلمة، حيث لن تؤذي أحدًا بعد اليوم. وعاد سحر إكسكاليبر إلى كاميلوت كنهر من نور. $ $ تحررت المملكة، وما زال أهل كاميلوت يغنون عن الليلة التي أنقذهم فيها ميرلين. $ $ النهاية $ شكرًا لك على اللعب!"
			}
		};

		// Screen 22, the cheat toggles opened from the credits (ScreenRenderer.drawResetToggles):
		// [0] the title in font 1, [1]-[3] the rows in font 0 left of centre, [4] a row that is on
		// (font 2) and [5] a row that is off (font 1), right of centre.
		resetOptionLabels = new String[][] {
			{ "Cheats", "Trucos", "Trapaças", "চিট কোড", "أكواد الغش" },
			{ "Infinite health", "Vida infinita", "Vida infinita", "অফুরন্ত জীবনীশক্তি", "صحة لا نهائية" },
			{ "Infinite shield", "Escudo infinito", "Escudo infinito", "অফুরন্ত ঢাল", "درع لا نهائي" },
			{ "Infinite rage", "Furia infinita", " Fúria infinita", "অফুরন্ত ক্রোধ", "غضب لا نهائي" },
			{ "On", "Activado", "Ligado", "চালু", "مفعّل" },
			{ "Off", "Desactivado", "Desligado", "বন্ধ", "معطّل" }
		};

		// Screen 5, the map dialogs, one ScrollText text each. [0] is the briefing of a new game on
		// node 1, with only an OK button. [1]-[18] follow a won stage: row n is the choice of
		// randomSlot n, and says which path OK and Cancel take as ScreenRenderer.applyRouteChoice decides
		// (the upper path is the next node drawn higher on the map). Slots 1, 2, 3, 9, 13, 16 and
		// 18 send OK up; the others send OK down.
		dialogTexts = new String[][] {
			{
				"Merlin, Morgana's army holds every road of the kingdom. This map shows your journey; the sword marks where you stand. $ Press OK to close this message, then OK again to enter the first stage. Defeat three waves of enemies to clear each stage, then choose your next path. Four roads lead to the end of the quest. Good luck!",
				"Merlín, el ejército de Morgana domina todos los caminos del reino. Este mapa muestra tu viaje; la espada señala dónde te encuentras. $ Pulsa OK para cerrar este mensaje y OK otra vez para entrar en la primera fase. Derrota tres oleadas de enemigos para superar cada fase y luego elige tu próximo camino. Cuatro rutas llevan al final de la aventura. ¡Buena suerte!",
				"Merlin, o exército de Morgana domina todas as estradas do reino. Este mapa mostra sua jornada; a espada marca onde você está. $ Aperte OK para fechar esta mensagem e OK de novo para entrar na primeira fase. Derrote três ondas de inimigos para vencer cada fase e depois escolha o próximo caminho. Quatro rotas levam ao fim da missão. Boa sorte!",
				"মার্লিন, মর্গানার বাহিনী রাজ্যের সব পথ দখল করে রেখেছে। এই মানচিত্রে আপনার যাত্রাপথ দেখা যাচ্ছে; তলোয়ারটি দেখাচ্ছে আপনি কোথায় আছেন। $ এই বার্তা বন্ধ করতে OK চাপুন, তারপর প্রথম পর্বে ঢুকতে আবার OK চাপুন। প্রতিটি পর্বে তিন দফা শত্রুকে হারান, তারপর পরের পথ বেছে নিন। চারটি পথ অভিযানের শেষে পৌঁছায়। শুভকামনা!",
				"ميرلين، جيش مورغانا يسيطر على كل طرق المملكة. تُظهر هذه الخريطة رحلتك، ويشير السيف إلى مكانك. $ اضغط موافق لإغلاق هذه الرسالة، ثم موافق مرة أخرى لدخول المرحلة الأولى. اهزم ثلاث موجات من الأعداء في كل مرحلة، ثم اختر طريقك التالي. أربعة طرق تقود إلى نهاية المهمة. حظًا موفقًا!"
			},
			{
				"A wounded knight of Camelot warns you that orcs guard the roads ahead. $ OK: climb the upper path over the hills. $ Cancel: follow the lower path through the valley.",
				"Un caballero herido de Camelot te advierte de que los orcos vigilan los caminos. $ OK: sube por el camino de arriba, entre las colinas. $ Cancelar: sigue el camino de abajo, por el valle.",
				"Um cavaleiro ferido de Camelot avisa que orcs vigiam as estradas adiante. $ OK: suba pelo caminho de cima, sobre as colinas. $ Cancelar: siga pelo caminho de baixo, pelo vale.",
				"ক্যামেলটের এক আহত নাইট সাবধান করলেন: সামনের পথগুলো অর্কেরা পাহারা দিচ্ছে। $ OK: পাহাড়ের ওপর দিয়ে ওপরের পথ ধরুন। $ বাতিল: উপত্যকা দিয়ে নিচের পথ ধরুন।",
				"يحذرك فارس جريح من كاميلوت من أن الأورك يحرسون الطرق أمامك. $ موافق: اصعد الطريق العلوي عبر التلال. $ إلغاء: اسلك الطريق السفلي عبر الوادي."
			},
			{
				"A raven lands on your staff, croaks twice and flies off up the hill. $ OK: follow the raven along the upper path. $ Cancel: ignore it and take the lower path.",
				"Un cuervo se posa en tu bastón, grazna dos veces y se aleja colina arriba. $ OK: sigue al cuervo por el camino de arriba. $ Cancelar: ignóralo y toma el camino de abajo.",
				"Um corvo pousa no seu cajado, grasna duas vezes e voa morro acima. $ OK: siga o corvo pelo caminho de cima. $ Cancelar: ignore-o e pegue o caminho de baixo.",
				"একটি দাঁড়কাক আপনার লাঠিতে বসে দুবার ডেকে পাহাড়ের দিকে উড়ে গেল। $ OK: কাকটির পিছু পিছু ওপরের পথ ধরুন। $ বাতিল: ওকে উপেক্ষা করে নিচের পথ ধরুন।",
				"يحط غراب على عصاك، وينعق مرتين، ثم يطير صاعدًا نحو التل. $ موافق: اتبع الغراب في الطريق العلوي. $ إلغاء: تجاهله واسلك الطريق السفلي."
			},
			{
				"The road splits at an old standing stone. Its runes glow faintly toward the high ground. $ OK: trust the runes and take the upper path. $ Cancel: take the lower path.",
				"El camino se divide junto a un viejo menhir. Sus runas brillan débilmente hacia las alturas. $ OK: confía en las runas y toma el camino de arriba. $ Cancelar: toma el camino de abajo.",
				"A estrada se divide junto a um antigo menir. Suas runas brilham fracas na direção das alturas. $ OK: confie nas runas e pegue o caminho de cima. $ Cancelar: pegue o caminho de baixo.",
				"একটি প্রাচীন পাথরের স্তম্ভের কাছে পথ দুই ভাগ হয়েছে। তার রুন-অক্ষরগুলো উঁচু জমির দিকে মৃদু জ্বলছে। $ OK: রুনে ভরসা রেখে ওপরের পথ ধরুন। $ বাতিল: নিচের পথ ধরুন।",
				"يتفرع الطريق عند حجر قائم قديم، وتتوهج رموزه السحرية بخفوت نحو المرتفعات. $ موافق: ثق بالرموز واسلك الطريق العلوي. $ إلغاء: اسلك الطريق السفلي."
			},
			{
				"Lizard-men hiss in the reeds down below. Beating them could free their prisoners. $ OK: go down the lower path and face them. $ Cancel: avoid them by the upper path.",
				"Abajo, entre los juncos, sisean los hombres lagarto. Vencerlos podría liberar a sus prisioneros. $ OK: baja por el camino de abajo y enfréntate a ellos. $ Cancelar: evítalos por el camino de arriba.",
				"Entre os juncos lá embaixo, os homens-lagarto sibilam. Vencê-los pode libertar seus prisioneiros. $ OK: desça pelo caminho de baixo e enfrente-os. $ Cancelar: evite-os pelo caminho de cima.",
				"নিচের নলখাগড়ার বনে গিরগিটি-মানবেরা হিসহিস করছে। ওদের হারালে বন্দিরা মুক্তি পেতে পারে। $ OK: নিচের পথে নেমে ওদের মোকাবিলা করুন। $ বাতিল: ওপরের পথ দিয়ে ওদের এড়িয়ে যান।",
				"في القصب أسفل الطريق يفحّ رجال السحالي، وهزيمتهم قد تحرر أسراهم. $ موافق: انزل في الطريق السفلي وواجههم. $ إلغاء: تجنبهم عبر الطريق العلوي."
			},
			{
				"A frightened villager begs for help: Morgana's beasts are raiding the farms in the lowlands. $ OK: help him on the lower path. $ Cancel: keep to the upper path.",
				"Un aldeano asustado te pide ayuda: las bestias de Morgana saquean las granjas de las tierras bajas. $ OK: ayúdalo por el camino de abajo. $ Cancelar: sigue por el camino de arriba.",
				"Um aldeão assustado pede ajuda: as feras de Morgana estão atacando as fazendas das terras baixas. $ OK: ajude-o pelo caminho de baixo. $ Cancelar: continue pelo caminho de cima.",
				"এক ভীত গ্রামবাসী সাহায্য চাইছে: মর্গানার দানবেরা নিচু এলাকার খামারগুলোতে হামলা চালাচ্ছে। $ OK: নিচের পথে গিয়ে তাকে সাহায্য করুন। $ বাতিল: ওপরের পথেই থাকুন।",
				"يتوسل إليك قروي خائف: وحوش مورغانا تغير على المزارع في الأراضي المنخفضة. $ موافق: ساعده عبر الطريق السفلي. $ إلغاء: واصل في الطريق العلوي."
			},
			{
				"In your crystal ball you see Morgana's shadow moving through the low country. $ OK: hunt her shadow on the lower path. $ Cancel: stay on the upper path.",
				"En tu bola de cristal ves la sombra de Morgana moviéndose por las tierras bajas. $ OK: persigue su sombra por el camino de abajo. $ Cancelar: quédate en el camino de arriba.",
				"Na sua bola de cristal você vê a sombra de Morgana se movendo pelas terras baixas. $ OK: persiga a sombra pelo caminho de baixo. $ Cancelar: fique no caminho de cima.",
				"আপনার স্ফটিক-গোলকে দেখা গেল মর্গানার ছায়া নিচু অঞ্চলের দিকে চলেছে। $ OK: নিচের পথে তার ছায়ার পিছু নিন। $ বাতিল: ওপরের পথেই থাকুন।",
				"ترى في كرتك البلورية ظل مورغانا يتحرك عبر الأراضي المنخفضة. $ موافق: طارد ظلها في الطريق السفلي. $ إلغاء: ابق في الطريق العلوي."
			},
			{
				"Storm clouds gather over the heights. The lightning up there would slow you down. $ OK: shelter on the lower path. $ Cancel: brave the storm on the upper path.",
				"Se acumulan nubes de tormenta sobre las alturas. Allí arriba los rayos te retrasarían. $ OK: refúgiate en el camino de abajo. $ Cancelar: desafía la tormenta por el camino de arriba.",
				"Nuvens de tempestade se juntam sobre as alturas. Os raios lá em cima atrasariam você. $ OK: proteja-se no caminho de baixo. $ Cancelar: enfrente a tempestade pelo caminho de cima.",
				"উঁচু পাহাড়ের ওপর ঝড়ের মেঘ জমছে। ওপরে বজ্রপাতে আপনার গতি কমে যাবে। $ OK: নিচের পথে আশ্রয় নিন। $ বাতিল: ঝড় উপেক্ষা করে ওপরের পথ ধরুন।",
				"تتجمع غيوم العاصفة فوق المرتفعات، والبرق هناك سيبطئ تقدمك. $ موافق: احتم بالطريق السفلي. $ إلغاء: تحدَّ العاصفة في الطريق العلوي."
			},
			{
				"An old hermit gives you advice: \"The low road is darker, but it is shorter.\" $ OK: heed him and take the lower path. $ Cancel: take the upper path instead.",
				"Un viejo ermitaño te aconseja: \"El camino de abajo es más oscuro, pero más corto\". $ OK: hazle caso y toma el camino de abajo. $ Cancelar: toma el camino de arriba.",
				"Um velho eremita aconselha: \"O caminho de baixo é mais escuro, mas é mais curto.\" $ OK: ouça o conselho e pegue o caminho de baixo. $ Cancelar: pegue o caminho de cima.",
				"এক বৃদ্ধ সন্ন্যাসী পরামর্শ দিলেন: \"নিচের পথটা বেশি অন্ধকার, কিন্তু ছোট।\" $ OK: তাঁর কথা মেনে নিচের পথ ধরুন। $ বাতিল: বরং ওপরের পথ ধরুন।",
				"ينصحك ناسك عجوز: \"الطريق السفلي أشد ظلمة، لكنه أقصر.\" $ موافق: خذ بنصيحته واسلك الطريق السفلي. $ إلغاء: اسلك الطريق العلوي بدلًا منه."
			},
			{
				"Lancelot's banner flies on a distant hilltop. Perhaps the knight is still fighting there. $ OK: seek Lancelot on the upper path. $ Cancel: go on by the lower path.",
				"El estandarte de Lanzarote ondea en una colina lejana. Quizá el caballero aún combate allí. $ OK: busca a Lanzarote por el camino de arriba. $ Cancelar: continúa por el camino de abajo.",
				"O estandarte de Lancelote tremula no alto de uma colina distante. Talvez o cavaleiro ainda lute ali. $ OK: procure Lancelote pelo caminho de cima. $ Cancelar: siga pelo caminho de baixo.",
				"দূরের এক পাহাড়চূড়ায় ল্যান্সলটের পতাকা উড়ছে। হয়তো সেই নাইট এখনো সেখানে লড়ছেন। $ OK: ওপরের পথে ল্যান্সলটকে খুঁজুন। $ বাতিল: নিচের পথে এগিয়ে যান।",
				"ترفرف راية لانسلوت على قمة تل بعيد، ولعل الفارس ما زال يقاتل هناك. $ موافق: ابحث عن لانسلوت في الطريق العلوي. $ إلغاء: تابع عبر الطريق السفلي."
			},
			{
				"A trail of orc footprints leads downhill, still fresh in the mud. $ OK: track them along the lower path. $ Cancel: leave them and take the upper path.",
				"Un rastro de huellas de orco baja por la ladera, todavía fresco en el barro. $ OK: síguelo por el camino de abajo. $ Cancelar: déjalo y toma el camino de arriba.",
				"Uma trilha de pegadas de orc desce a encosta, ainda fresca na lama. $ OK: siga as pegadas pelo caminho de baixo. $ Cancelar: deixe-as e pegue o caminho de cima.",
				"কাদায় অর্কদের টাটকা পায়ের ছাপ ঢাল বেয়ে নিচে নেমে গেছে। $ OK: ছাপ ধরে নিচের পথে এগোন। $ বাতিল: ওসব ছেড়ে ওপরের পথ ধরুন।",
				"آثار أقدام أورك ما زالت طرية في الوحل وتنحدر نحو الأسفل. $ موافق: تعقبها في الطريق السفلي. $ إلغاء: اتركها واسلك الطريق العلوي."
			},
			{
				"The bridge on the high road has fallen, but there is a ford further down the river. $ OK: cross at the ford on the lower path. $ Cancel: find a way round on the upper path.",
				"El puente del camino alto se ha derrumbado, pero hay un vado más abajo en el río. $ OK: cruza por el vado, por el camino de abajo. $ Cancelar: busca un rodeo por el camino de arriba.",
				"A ponte da estrada alta desabou, mas há um vau mais abaixo no rio. $ OK: atravesse pelo vau, no caminho de baixo. $ Cancelar: procure um desvio pelo caminho de cima.",
				"ওপরের রাস্তার সেতুটি ভেঙে পড়েছে, তবে নদীর আরও ভাটিতে পায়ে হেঁটে পার হওয়ার জায়গা আছে। $ OK: নিচের পথে গিয়ে নদী পার হোন। $ বাতিল: ওপরের পথে ঘুরপথ খুঁজুন।",
				"انهار الجسر على الطريق المرتفع، لكن هناك مخاضة في أسفل النهر. $ موافق: اعبر المخاضة عبر الطريق السفلي. $ إلغاء: ابحث عن طريق التفافي في الطريق العلوي."
			},
			{
				"Smoke rises from a village in the valley. Morgana's army has passed through it. $ OK: hurry down the lower path. $ Cancel: hold your course on the upper path.",
				"Sale humo de una aldea del valle. El ejército de Morgana ha pasado por allí. $ OK: baja deprisa por el camino de abajo. $ Cancelar: mantén el rumbo por el camino de arriba.",
				"Sobe fumaça de uma aldeia no vale. O exército de Morgana passou por ali. $ OK: desça depressa pelo caminho de baixo. $ Cancelar: mantenha o rumo pelo caminho de cima.",
				"উপত্যকার এক গ্রাম থেকে ধোঁয়া উঠছে। মর্গানার বাহিনী ওই পথ দিয়ে গেছে। $ OK: তাড়াতাড়ি নিচের পথে নামুন। $ বাতিল: ওপরের পথেই এগিয়ে চলুন।",
				"يتصاعد الدخان من قرية في الوادي، فقد مر بها جيش مورغانا. $ موافق: أسرع نزولًا في الطريق السفلي. $ إلغاء: حافظ على مسارك في الطريق العلوي."
			},
			{
				"A fairy light dances in front of you and drifts upward, as if it wanted to guide you. $ OK: follow the light on the upper path. $ Cancel: do not trust it; take the lower path.",
				"Una luz de hada baila ante ti y se eleva, como si quisiera guiarte. $ OK: sigue la luz por el camino de arriba. $ Cancelar: no te fíes y toma el camino de abajo.",
				"Uma luz de fada dança à sua frente e sobe, como se quisesse guiar você. $ OK: siga a luz pelo caminho de cima. $ Cancelar: não confie nela e pegue o caminho de baixo.",
				"এক পরীর আলো আপনার সামনে নেচে নেচে ওপরের দিকে ভেসে গেল, যেন পথ দেখাতে চায়। $ OK: আলোর পিছু পিছু ওপরের পথ ধরুন। $ বাতিল: ভরসা না করে নিচের পথ ধরুন।",
				"يرقص أمامك ضوء جنية ثم يرتفع، كأنه يريد أن يرشدك. $ موافق: اتبع الضوء في الطريق العلوي. $ إلغاء: لا تثق به واسلك الطريق السفلي."
			},
			{
				"You feel a trace of Excalibur's stolen magic somewhere below you. $ OK: follow the trace down the lower path. $ Cancel: take the upper path.",
				"Sientes un rastro de la magia robada de Excalibur en algún lugar por debajo de ti. $ OK: sigue el rastro por el camino de abajo. $ Cancelar: toma el camino de arriba.",
				"Você sente um rastro da magia roubada de Excalibur em algum lugar mais abaixo. $ OK: siga o rastro pelo caminho de baixo. $ Cancelar: pegue o caminho de cima.",
				"নিচে কোথাও আপনি এক্সক্যালিবারের চুরি যাওয়া জাদুর আভাস টের পাচ্ছেন। $ OK: সেই আভাস ধরে নিচের পথে নামুন। $ বাতিল: ওপরের পথ ধরুন।",
				"تشعر بأثر من سحر إكسكاليبر المسروق في مكان ما أسفل منك. $ موافق: اتبع الأثر في الطريق السفلي. $ إلغاء: اسلك الطريق العلوي."
			},
			{
				"A knight's horse without its rider gallops past you and down the slope. $ OK: follow the horse along the lower path. $ Cancel: stay on the upper path.",
				"El caballo de un caballero, sin jinete, pasa galopando a tu lado ladera abajo. $ OK: sigue al caballo por el camino de abajo. $ Cancelar: quédate en el camino de arriba.",
				"Um cavalo sem cavaleiro passa galopando por você, descendo a encosta. $ OK: siga o cavalo pelo caminho de baixo. $ Cancelar: fique no caminho de cima.",
				"আরোহীহীন এক নাইটের ঘোড়া আপনার পাশ দিয়ে ঢাল বেয়ে ছুটে নেমে গেল। $ OK: ঘোড়ার পিছু নিয়ে নিচের পথ ধরুন। $ বাতিল: ওপরের পথেই থাকুন।",
				"يعدو حصان فارس بلا راكب بجانبك منحدرًا إلى الأسفل. $ موافق: اتبع الحصان في الطريق السفلي. $ إلغاء: ابق في الطريق العلوي."
			},
			{
				"From an old watchtower you spot enemy camps in the lowlands. The heights look quieter. $ OK: stay high on the upper path. $ Cancel: attack the camps on the lower path.",
				"Desde una vieja atalaya ves campamentos enemigos en las tierras bajas. Las alturas parecen más tranquilas. $ OK: sigue por lo alto, por el camino de arriba. $ Cancelar: ataca los campamentos por el camino de abajo.",
				"De uma velha torre de vigia você avista acampamentos inimigos nas terras baixas. As alturas parecem mais calmas. $ OK: fique no alto, pelo caminho de cima. $ Cancelar: ataque os acampamentos pelo caminho de baixo.",
				"এক পুরোনো নজরমিনার থেকে নিচু এলাকায় শত্রুদের শিবির দেখা যাচ্ছে। ওপরের দিকটা শান্ত মনে হচ্ছে। $ OK: উঁচুতে থেকে ওপরের পথ ধরুন। $ বাতিল: নিচের পথে গিয়ে শিবিরগুলোতে হামলা করুন।",
				"من برج مراقبة قديم ترى معسكرات الأعداء في الأراضي المنخفضة، أما المرتفعات فتبدو أهدأ. $ موافق: ابق في الأعالي عبر الطريق العلوي. $ إلغاء: هاجم المعسكرات عبر الطريق السفلي."
			},
			{
				"A message from King Arthur: \"Morgana's captains are meeting in the low country. Stop them!\" $ OK: obey the king and take the lower path. $ Cancel: take the upper path.",
				"Un mensaje del rey Arturo: \"Los capitanes de Morgana se reúnen en las tierras bajas. ¡Detenlos!\" $ OK: obedece al rey y toma el camino de abajo. $ Cancelar: toma el camino de arriba.",
				"Uma mensagem do rei Artur: \"Os capitães de Morgana estão reunidos nas terras baixas. Detenha-os!\" $ OK: obedeça ao rei e pegue o caminho de baixo. $ Cancelar: pegue o caminho de cima.",
				"রাজা আর্থারের বার্তা: \"মর্গানার সেনাপতিরা নিচু অঞ্চলে জড়ো হচ্ছে। ওদের থামাও!\" $ OK: রাজার আদেশ মেনে নিচের পথ ধরুন। $ বাতিল: ওপরের পথ ধরুন।",
				"رسالة من الملك آرثر: \"قادة مورغانا يجتمعون في الأراضي المنخفضة. أوقفهم!\" $ موافق: أطع الملك واسلك الطريق السفلي. $ إلغاء: اسلك الطريق العلوي."
			},
			{
				"Your magic grows weary. An old spring on the hilltop could restore it, but the climb is steep. $ OK: climb the upper path. $ Cancel: take the easier lower path.",
				"Tu magia se agota. Un viejo manantial en la cima podría renovarla, pero la subida es empinada. $ OK: sube por el camino de arriba. $ Cancelar: toma el camino de abajo, más fácil.",
				"Sua magia está se esgotando. Uma velha fonte no alto da colina poderia renová-la, mas a subida é íngreme. $ OK: suba pelo caminho de cima. $ Cancelar: pegue o caminho de baixo, mais fácil.",
				"আপনার জাদুশক্তি ক্লান্ত হয়ে পড়ছে। পাহাড়চূড়ার এক প্রাচীন ঝরনা তা ফিরিয়ে দিতে পারে, তবে চড়াই খুব খাড়া। $ OK: ওপরের পথে উঠুন। $ বাতিল: সহজ নিচের পথ ধরুন।",
				"سحرك يضعف. قد يجدده نبع قديم على قمة التل، لكن الصعود شاق. $ موافق: اصعد في الطريق العلوي. $ إلغاء: اسلك الطريق السفلي الأسهل."
			}
		};

		// Screen 5, the dialog of this visit of the map, passed to ScrollText right after the load
		// (MerlinCanvas.loadAssets): the briefing while node 1 is not done and no stage has just been
		// won, the route choice of randomSlot otherwise.
		int row = 0;
		// Row 0 is kept for any state other than stateMap, and on the map when levelUnlockFlags[0]
		// is 1 while Hero.stageCleared is false. The cases are: flag 1 and not cleared gives the
		// briefing; flag 1 and cleared gives the randomSlot row; any other flag value gives the
		// randomSlot row whatever stageCleared holds. Both values are read at the moment of the
		// call, so the dialog reflects them only if they are set before loadStrings runs for the
		// map.
		if (state == MerlinCanvas.stateMap && !(MerlinCanvas.levelUnlockFlags[0] == 1 && !Hero.stageCleared)) {
			// randomSlot picks the route-choice row directly, with no offset. For example,
			// randomSlot 7 gives dialogTexts[7], whose OK sends the player down.
			row = MerlinCanvas.randomSlot;
			// dialogTexts has 19 rows, so only slots 1-18 pass. Slot 0 is excluded as well,
			// because row 0 is the briefing, not a route choice.
			if (row < 1 || row >= dialogTexts.length) {
				// Slots outside 1-18, such as 0, -1 or 19, fall back to the briefing instead of
				// throwing ArrayIndexOutOfBoundsException, so the map has a dialog to pass to
				// ScrollText in every case.
				row = 0;
			}
		}
		// Wrapping the row in a one-element outer array gives currentDialog the same
		// [row][language] shape as the other tables, with the row fixed at 0. This line has to run
		// after dialogTexts is built, because it reads from it. Outside the map it holds the
		// briefing.
		currentDialog = new String[][] { dialogTexts[row] };
	}

	/**
	 * Drops every table; loadStrings puts them back.
	 */
	public static void releaseStrings() {
		// None of these assignments reads another field, so their order does not matter. Arrays
		// that other code already holds stay usable; only the static fields lose them, and any
		// read of a field through this class throws NullPointerException until loadStrings runs
		// again.
		languageNames = null;
		// The answer rows here hold their own literals, so nulling this field drops the whole
		// table and no shared rows.
		soundPrompt = null;
		introStory = null;
		// The carousel labels stay null until the next loadStrings, so the main menu cannot be
		// drawn from this table in between.
		mainMenuLabels = null;
		optionsMenuLabels = null;
		// Drops the five help pages, the largest strings of the class after the story tables.
		helpText = null;
		creditsText = null;
		exitPrompt = null;
		soundSettingsLabels = null;
		continueMenuLabels = null;
		pauseMenuLabels = null;
		backToMenuPrompt = null;
		// Its row 1 is pressKey, which levelCompletedTexts also holds. That array stops being
		// referenced by this class only once both fields are null.
		gameOverTexts = null;
		// Has to be cleared together with messageTexts: the two fields hold one object, and
		// leaving either set would keep all eleven rows, pressKey, touchScreen and any game-over
		// header reachable.
		levelCompletedTexts = null;
		// Same object as levelCompletedTexts, so this line is what actually lets that table go
		// once the line above has run.
		messageTexts = null;
		comboLabels = null;
		statsLabels = null;
		// Drops the four ending pages; like introStory they are rebuilt from their literals on the
		// next loadStrings.
		endingStory = null;
		resetOptionLabels = null;
		// currentDialog holds one of these rows, so nulling this field alone would still keep that
		// row referenced; the next line removes it.
		dialogTexts = null;
		// Cleared with the rest. Until the next loadStrings there is no dialog here, even though
		// randomSlot, levelUnlockFlags and Hero.stageCleared, which chose it, are left as they
		// were.
		currentDialog = null;
	}
}
