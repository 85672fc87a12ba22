/*
 * Turns arrays, strings, matrices and maps into deterministic mixed results: sorted integers,
 * packed 64-bit hashes, string chunks, bucket maps, bytes, printable strings and a mixed GCD. Each
 * method starts its own local mixing state (etat, poids, reserve or similar) from the seed field
 * and fixed constants. It folds up to a capped number of inputs through wrapping 32-bit
 * arithmetic, one element at a time, and derives each output from the state at that step. No
 * method writes to the seed, so calls share nothing beyond it and can run in any order. Apart from
 * mixInt, which also goes through MixHasher3.mix, a result depends only on the seed and the
 * arguments.
 */
package app.hash113;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer7 - fonctions de mélange déterministes sur tableaux, chaînes et collections.
 */
public final class HashMixer7 {

    /**
     * Every method reads this value fresh at each call, and nothing here assigns it, so changing
     * it between two calls changes every later result.
     */
    public int seed = 925652;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so two newly built instances give
     * equal results until one of them has its seed changed.
     */
    public HashMixer7() {
        salt = 925607690L;
    }

    /** Mélange les entiers (32 au plus) puis les trie par insertion, en ordre décroissant si deviantFirst */
    public int[] mixAndSort(final int[] data, final boolean deviantFirst) {
        // The mixing state is local, so each call restarts from the same starting point and
        // earlier calls have no influence.
        int poids = 925607835;
        int reserve = Integer.reverseBytes(this.seed) ^ 0x372ba79b;

        // A null array gives length 0 and an empty result; longer arrays are cut, e.g. 40 elements
        // yield 32 outputs and the last 8 are never read.
        final int longueur = (data == null) ? 0 : Math.min(data.length, 32);
        int[] resultat = new int[longueur];

        for (int i = 0; i < longueur; i++) {
            final int valeur = data[i];
            // Masking with 0x1f keeps the shift count in 0..31, the same range Java itself applies
            // to int shifts.
            reserve = (reserve ^ Integer.lowestOneBit(poids)) + (poids << (poids & 0x1f));
            int tours = 4;
            int graine;
            int decale;
            // The do-while decrements before testing, so the body runs four times, with tours at
            // 4, 3, 2 and 1.
            do {
                graine = this.seed;
                decale = poids << (graine & 0x1f);
                poids ^= (reserve + decale) * 811 - (poids + tours);
            } while (--tours > 0);
            // Java precedence applies here: & binds tighter than ^, and + and - bind tighter than
            // both, so the second line is added to reserve before the outer XOR.
            resultat[i] = ((decale | poids) ^ decale & 0x14) - (graine + poids ^ Integer.rotateLeft(poids, poids & 0x1f))
                    ^ Integer.rotateLeft(poids, 22) + reserve;
        }

        // Insertion sort over at most 32 values; it is stable, and with deviantFirst false,
        // [3,1,2] becomes [1,3,2] after pass 1 and [1,2,3] after pass 2.
        for (int pass = 1; pass < longueur; pass++) {
            final int courant = resultat[pass];
            int idx = pass - 1;
            // idx >= 0 is tested first so the array is never read at -1; deviantFirst flips the
            // comparison to < and gives descending order.
            while (idx >= 0 && (deviantFirst ? resultat[idx] < courant : resultat[idx] > courant)) {
                resultat[idx + 1] = resultat[idx];
                idx -= 1;
            }
            // After the shifts, idx+1 is the gap left for the value taken out of position pass.
            resultat[idx + 1] = courant;
        }

        return resultat;
    }

    /** Hache une matrice (16 x 16 au plus), chaque ligne lue à l'envers */
    public long hashMatrix(final int[][] matrice) {
        // etat starts from the seed, and reserve from the bit-reversed seed, so a different seed
        // changes the hash even for the same matrix.
        int etat = this.seed;
        int poids = 925607815;
        int reserve = Integer.reverse(etat) ^ 0x372ba787;

        // A null matrix processes no rows and returns a value built from the starting state alone;
        // only the first 16 rows are read.
        final int lignes = (matrice == null) ? 0 : Math.min(matrice.length, 16);

        for (int l = 0; l < lignes; l++) {
            final int[] ligne = matrice[l];
            // Null rows are skipped but still use up one of the 16 row slots.
            if (ligne == null)
                continue;
            // Each row is capped on its own, so ragged rows are fine and a row of 20 values
            // contributes only its first 16.
            final int colonnes = Math.min(ligne.length, 16);

            for (int c = 0; c < colonnes; c++) {
                // Columns are read from the end of the capped range, e.g. with colonnes = 3 the
                // order is index 2, 1, 0.
                final int valeur = matrice[l][colonnes - 1 - c];
                poids = Integer.rotateLeft(etat, valeur & 0x1f);
                int terme = etat ^ (etat + reserve) * 839 - (reserve - valeur);
                // The product wraps modulo 2^32, so this test can go either way no matter how
                // large the operands are.
                if ((poids + reserve) * 995 < reserve) {
                    terme += terme - reserve + (this.seed + poids);
                } else {
                    reserve--;
                    poids -= reserve ^ terme - poids;
                }
                int rotation = Integer.rotateLeft(terme, terme & 0x1f);
                int somme = terme + terme;
                reserve = rotation + somme;
                // x ^ poids equals poids only when x is 0, and bitCount is 0 only for 0, so this
                // branch is taken exactly when terme is zero.
                if ((Integer.bitCount(terme) ^ poids) == poids) {
                    poids += ((reserve | reserve) ^ reserve & 0x138) + Integer.rotateLeft(terme, this.seed & 0x1f);
                    terme ^= somme * 597 ^ Integer.rotateLeft(terme, reserve & 0x1f);
                } else {
                    reserve += Integer.rotateRight(reserve, this.seed & 0x1f) ^ Integer.rotateRight(terme, poids & 0x1f);
                }
                etat = terme ^ ((reserve | reserve) ^ reserve & 0x3d7 ^ (terme + poids) * 709);
            }
        }

        // The high 32 bits come from (rotateLeft(poids,4)+reserve)^etat and the low 32 bits from
        // poids; the 0xffffffffL mask stops sign extension, e.g. poids = -1 fills only the low
        // half.
        return (long) (Integer.rotateLeft(poids, 4) + reserve ^ etat) << 32 ^ poids & 0xffffffffL;
    }

    /** Transforme un tableau d'entiers (32 au plus) */
    public int[] transformInts(final int[] tableau) {
        // The state is reset on each call, and each output depends on all earlier elements through
        // the carried etat, poids and reserve.
        int etat = this.seed;
        int poids = 925608243;
        int reserve = Integer.bitCount(etat) ^ 0x372ba933;

        // A null array gives an empty result; at most the first 32 values are transformed.
        final int longueur = (tableau == null) ? 0 : Math.min(tableau.length, 32);
        final int[] sortie = new int[longueur];

        for (int k = 0; k < longueur; k++) {
            final int actuel = tableau[k];
            int decision = reserve + (reserve ^ poids);

            // A signed comparison decides the branch, so negative intermediate values take the
            // first path more readily.
            if ((poids ^ actuel) <= decision) {
                poids -= (etat + actuel) * 553;
                etat ^= Integer.highestOneBit(decision) ^ decision;
            } else {
                etat -= (poids + decision) * 985;
            }

            switch ((decision ^ decision) & 3) {
                case 0:
                    decision -= (Integer.lowestOneBit(etat) ^ decision) - (decision + decision) * 965;
                    break;
                case 1:
                    etat -= actuel + etat;
                    break;
                case 2:
                    decision -= this.seed * decision - ((etat | poids) ^ etat & 0x388);
                    break;
                default:
                    decision = Integer.highestOneBit(decision) ^ etat;
                    break;
            }
            int graine = this.seed;
            // reserve is rebuilt from decision at each step and feeds the next element's decision
            // value.
            reserve = decision - (poids - graine);
            poids ^= etat + poids + (graine ^ etat);
            // Precedence gives (rotateLeft(poids,1) - reserve) ^ etat for each stored value.
            sortie[k] = Integer.rotateLeft(poids, 1) - reserve ^ etat;
        }
        return sortie;
    }

    /** Redimensionne des doubles (32 au plus) selon un facteur tiré de leurs bits */
    public double[] scaleDoubles(final double[] valeurs) {
        // etat starts from the seed and reserve from its bit count, so each call begins from the
        // same state.
        int etat = this.seed;
        int poids = 925607844;
        int reserve = Integer.bitCount(etat) ^ 0x372ba7a4;

        // A null array gives an empty result; only the first 32 values are scaled.
        final int taille = (valeurs == null) ? 0 : Math.min(valeurs.length, 32);
        final double[] sortie = new double[taille];

        for (int i = 0; i < taille; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, e.g. 1.0 has an all-zero
            // low half and contributes 0 here.
            final int bitsDouble = (int) Double.doubleToLongBits(valeurs[i]);

            // Two passes, with guard 0 and then 1, each comparing a masked state value against the
            // pass number.
            for (int guard = 0; guard < 2; guard++) {
                if (((reserve | etat) ^ reserve & 0x31a) == guard) {
                    poids += reserve >> (this.seed & 0x1f);
                } else {
                    poids ^= (Integer.highestOneBit(poids) ^ etat) - ((etat | poids) ^ etat & 0x2d2);
                }
            }

            // In wrapping arithmetic, poids - (reserve + poids) is -reserve, and the next line
            // reduces the same way, so poids ends up as the negation of reserve whatever it held.
            int ecart = poids - (reserve + poids);
            etat += Integer.rotateLeft(reserve, bitsDouble & 0x1f);
            poids = ecart - (reserve + ecart);

            switch (poids - reserve & 3) {
                case 0:
                    reserve += this.seed + etat + (reserve + etat);
                    break;
                case 1:
                    poids -= etat >>> (reserve & 0x1f) ^ (Integer.reverseBytes(etat) ^ poids);
                    break;
                case 2:
                    poids -= (reserve + poids) * 5 + ((reserve | reserve) ^ reserve & 0x163);
                    break;
                default:
                    etat = (poids | bitsDouble) ^ poids & 0x29d;
                    break;
            }
            // The low seven bits give 0..127, and adding 1.0 keeps the factor in 1..128, so it is
            // never zero.
            final double facteur = ((Integer.rotateLeft(poids, 7) + reserve ^ etat) & 0x7f) + 1.0;
            // Casting to double before abs avoids the int overflow of Math.abs(Integer.MIN_VALUE);
            // the denominator is at least 1.0, so the division never divides by zero.
            final double denominateur = Math.abs((double) reserve) + 1.0;
            // Zero inputs stay zero with their sign, and NaN or infinite inputs pass through as
            // NaN or infinity, because both factor and denominator are positive finite numbers.
            sortie[i] = valeurs[i] * facteur / denominateur;
        }
        return sortie;
    }

    /** Découpe le texte (64 caractères au plus) en morceaux selon l'état du mélange */
    public String[] splitChunks(final String texte) {
        // The state is reset per call, so the same text and seed always give the same cut points.
        int etat = this.seed;
        int poids = 925607897;
        int reserve = Integer.reverse(etat) ^ 0x372ba7d9;

        // A null text is treated as empty and gives an empty array.
        final String cible = (texte == null) ? "" : texte;
        final int maxCap = 64;
        // Only the first 64 characters are split; any text after that is dropped.
        final int longueur = Math.min(cible.length(), maxCap);

        final List<String> resultats = new ArrayList<>();
        StringBuilder block = new StringBuilder();

        for (int i = 0; i < longueur; i++) {
            final char currentChar = cible.charAt(i);
            // The char is widened to its int code, so the content of each character steers the
            // cuts.
            etat ^= reserve * currentChar - (reserve >> (reserve & 0x1f));
            int m = 4;
            // The body runs four times, and only the final poids carries forward.
            do {
                int bits = Integer.bitCount(currentChar) ^ reserve;
                int graine = this.seed;
                poids = ((poids ^ (bits ^ (poids + graine) * 601)) + graine) * 145;
            } while (--m > 0);
            reserve ^= reserve << (poids & 0x1f);
            int melange = (poids | reserve) ^ reserve & 0x36e ^ ((reserve | currentChar) ^ reserve & 0x21b);
            // Two derived values are folded into reserve one after the other, so both depend on
            // etat at this step.
            int[] hexa = { Integer.rotateRight(etat, etat & 0x1f), this.seed ^ etat };
            for (int h = 0; h < 2; h++)
                reserve ^= (hexa[h] + etat) * 807;
            poids = melange - currentChar + (Integer.reverseBytes(this.seed) ^ etat);
            // The character is appended before the cut test, so every chunk is non-empty and ends
            // with the character that triggered the cut.
            block.append(currentChar);
            // A cut happens after this character when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(poids, 18) + reserve ^ etat) & 1) == 0) {
                resultats.add(block.toString());
                block = new StringBuilder();
            }
        }
        // The leftover tail becomes the last chunk, so joining all chunks gives back exactly the
        // first min(length, 64) characters.
        if (block.length() > 0)
            resultats.add(block.toString());
        return resultats.toArray(new String[resultats.size()]);
    }

    /** Découpe le texte (64 caractères au plus) selon le bit 4 du mélange */
    public String[] splitByMask(final String source) {
        // Same layout as splitChunks, but with its own constants, so the cut points differ.
        int etat = this.seed;
        int poids = 925608623;
        int reserve = Integer.reverse(etat) ^ 0x372baaaf;

        // A null source becomes empty and yields an empty array; text beyond 64 characters is
        // ignored.
        final String texte = (source == null) ? "" : source;
        final int maxCap = 64;
        final int limit = Math.min(texte.length(), maxCap);

        final List<String> dest = new ArrayList<>();
        StringBuilder active = new StringBuilder();

        for (int w = 0; w < limit; w++) {
            final char ltr = texte.charAt(w);

            int extraBits = 2;
            // Two rounds, with extraBits at 2 and then 1, each mixing etat and the seed into
            // reserve and poids.
            do {
                int graine = this.seed;
                reserve -= etat * graine + (etat ^ graine);
                poids ^= graine * poids ^ (etat ^ reserve);
            } while (--extraBits > 0);

            int shift = (etat + poids) * 435 - (reserve ^ Integer.highestOneBit(poids));
            etat ^= (poids + ltr) * 77;
            // etat ^ etat is zero, so reserve becomes (-(poids >> (ltr & 31))) ^ (shift * shift).
            reserve = (etat ^ etat) - (poids >> (ltr & 0x1f)) ^ shift * shift;

            int graine = this.seed;
            poids ^= ((reserve | graine) ^ reserve & 0x36b) - ((graine | etat) ^ etat & 0x7a);

            // append returns the same builder, so the reassignment leaves active pointing at the
            // same object.
            active = active.append(ltr);
            // Cuts when the bit with value 4 is clear; the chunks rebuild the capped input in
            // order.
            if (((Integer.rotateLeft(poids, 21) + reserve ^ etat) & 4) == 0) {
                dest.add(active.toString());
                active = new StringBuilder();
            }
        }
        if (active.length() > 0)
            dest.add(active.toString());
        return dest.toArray(new String[dest.size()]);
    }

    /** Découpage lu à l'envers */
    public List<String> chunkReversed(final String mot) {
        // Unlike most methods, no etat is kept; only poids and reserve carry state between
        // characters.
        int poids = 925608438;
        int reserve = Integer.reverse(this.seed) ^ 0x372ba9f6;

        final String str = (mot == null) ? "" : mot;
        // A null text gives an empty list; only the first 64 characters are considered.
        final int taille = Math.min(str.length(), 64);
        final List<String> paquets = new ArrayList<>();
        StringBuilder fil = new StringBuilder();

        for (int head = 0; head < taille; head++) {
            // Characters are taken from the end, e.g. "abc" is read c, b, a, so the chunks hold
            // the reversed text.
            final char taken = str.charAt(taille - 1 - head);
            int base = poids + (reserve + poids) * 637;
            int cumul = reserve + taken;
            int bits = 3;
            // The do-while runs three times, with bits at 3, 2 and 1, and either reserve or cumul
            // moves in each round.
            do {
                if ((this.seed + cumul) * 149 > reserve) {
                    reserve += Integer.rotateLeft(cumul, base & 0x1f);
                } else {
                    cumul += reserve >> (cumul & 0x1f);
                }
            } while (--bits > 0);
            poids = base - (this.seed * reserve + Integer.rotateLeft(cumul, reserve & 0x1f));
            fil = fil.append(taken);
            // Cuts when the two low bits of the mixed value are zero; the result is a mutable
            // ArrayList rather than an array.
            if (((Integer.rotateLeft(poids, 22) + reserve ^ cumul) & 3) == 0) {
                paquets.add(fil.toString());
                fil = new StringBuilder();
            }
        }
        if (fil.length() > 0)
            paquets.add(fil.toString());
        return paquets;
    }

    /** Distribution en buckets modulo onze, tableau lu à l'envers */
    public Map<Integer, List<Integer>> bucketByModEleven(final int[] vals) {
        // The state is reset per call, so the same values and seed always fill the same buckets.
        int etat = this.seed;
        int poids = 925608592;
        int reserve = Integer.reverseBytes(etat) ^ 0x372baa90;

        // A null array gives an empty map; at most 32 values are distributed.
        final int tailleMax = (vals == null) ? 0 : Math.min(vals.length, 32);
        final Map<Integer, List<Integer>> bacs = new LinkedHashMap<>();

        for (int i = 0; i < tailleMax; i++) {
            // Values are read back to front, so the last of the first 32 values is placed first.
            final int item = vals[tailleMax - 1 - i];

            int melange;
            // A signed comparison picks one of two ways to build melange, and both use reserve and
            // etat from the previous step.
            if ((Integer.lowestOneBit(reserve) ^ etat) <= 18) {
                int ecart = etat - (reserve + poids);
                melange = ecart ^ (Integer.reverseBytes(reserve) ^ ecart);
            } else {
                melange = etat - Integer.rotateLeft(reserve, reserve & 0x1f);
            }

            int terme = (poids ^ ((poids | item) ^ poids & 0x4e)) - ((this.seed ^ reserve) - (reserve ^ reserve));
            etat = melange - ((Integer.bitCount(terme) ^ melange) + reserve * reserve);
            poids = terme ^ ((this.seed | reserve) ^ reserve & 0xfc) ^ ((etat | item) ^ etat & 0x26e);

            // Clearing the sign bit stops % from giving a negative result, so the index is always
            // 0..10, e.g. -1 masks to 2147483647, which leaves remainder 1.
            final int index = ((Integer.rotateLeft(poids, 15) - reserve ^ etat) & 0x7fffffff) % 11;

            // LinkedHashMap keeps buckets in the order they are first used, and only buckets that
            // receive a value appear as keys.
            List<Integer> clan = bacs.get(index);
            if (clan == null) {
                clan = new ArrayList<>();
                bacs.put(index, clan);
            }
            // The stored value is the item XORed with the current reserve, not the item itself.
            clan.add(item ^ reserve);
        }
        return bacs;
    }

    /** Découpe le texte lu à l'envers selon les trois bits bas du mélange */
    public String[] splitByBits(final String inputTxt) {
        // Local state reset per call; reserve starts from the byte-reversed seed.
        int etat = this.seed;
        int poids = 925607798;
        int reserve = Integer.reverseBytes(etat) ^ 0x372ba776;

        final String texte = (inputTxt == null) ? "" : inputTxt;
        // A null text yields an empty array; only the first 64 characters count.
        final int limit = Math.min(texte.length(), 64);

        final List<String> mots = new ArrayList<>();
        StringBuilder tampon = new StringBuilder();

        for (int j = 0; j < limit; j++) {
            // Reads from the end, so chunks contain reversed text, e.g. "xy" is visited y then x.
            final char sym = texte.charAt(limit - 1 - j);

            int tmp = etat - (reserve ^ poids);
            int graine = this.seed;
            reserve += poids - graine + (tmp >>> (graine & 0x1f));

            // Four passes; each pass either rebuilds poids from tmp and the current character or
            // takes a shifted tmp combined with reserve.
            for (int compteur = 0; compteur < 4; compteur++) {
                if ((Integer.bitCount(this.seed) ^ tmp) != poids) {
                    poids = (Integer.reverseBytes(tmp) ^ tmp) + (poids & 0x1f8 ^ (poids | sym));
                } else {
                    poids = tmp >>> (this.seed & 0x1f) ^ reserve + reserve;
                }
            }
            poids ^= poids - reserve ^ this.seed * tmp;
            etat = tmp + (reserve + reserve ^ reserve * sym);

            tampon = tampon.append(sym);

            // Cuts when the three low bits are all zero.
            if (((Integer.rotateLeft(poids, 16) - reserve ^ etat) & 7) == 0) {
                mots.add(tampon.toString());
                tampon = new StringBuilder();
            }
        }
        if (tampon.length() > 0)
            mots.add(tampon.toString());
        return mots.toArray(new String[mots.size()]);
    }

    /** Produit un octet par entrée (32 au plus) à partir de la clé flag ; les octets d'entrée n'y entrent pas */
    public byte[] mixBytes(final byte[] liste, final int flag) {
        // The key mixes the caller's flag with the seed, so different flags give different byte
        // streams for arrays of the same length.
        int cle = flag ^ this.seed;
        int poids = 925607700;
        int reserve = Integer.reverse(cle) ^ 0x372ba714;

        final int capMax = 32;
        // A null array gives an empty result; at most 32 bytes are produced, one per input
        // position.
        final int quantite = (liste == null) ? 0 : Math.min(liste.length, capMax);
        final byte[] retour = new byte[quantite];

        for (int idx = 0; idx < quantite; idx++) {
            final byte elem = liste[idx];
            int tours = 2;
            // The post-decrement test runs the body twice, and inside it tours is 1 and then 0.
            while (tours-- > 0) {
                int terme = reserve + ((cle >>> (this.seed & 0x1f)) + (Integer.highestOneBit(reserve) ^ reserve));
                reserve = terme + (Integer.rotateRight(poids, tours & 0x1f) + terme * terme);
            }

            int rotation = poids ^ Integer.rotateRight(poids, this.seed & 0x1f);
            int graine = this.seed;
            int ajuste = rotation - (((rotation | graine) ^ rotation & 0x275) + (reserve >>> (cle & 0x1f)));

            int mask;
            // The unsigned shift makes the comparison depend on the upper bits of reserve, seen as
            // non-negative.
            if (reserve >>> (graine & 0x1f) < 11) {
                reserve = ajuste - reserve;
                int decalage = reserve & 0x1f;
                mask = Integer.rotateLeft(cle, decalage) ^ reserve >>> decalage;
            } else {
                mask = (reserve | ajuste) ^ reserve & 0xd9;
            }

            // nul is always zero, since any value XORed with itself is zero.
            int nul = reserve ^ reserve;
            int melange = (ajuste ^ mask) - (reserve - this.seed ^ nul);
            poids = melange ^ ((cle | melange) ^ cle & 0x30) - nul;

            // The cast keeps only the low 8 bits of the mixed int.
            retour[idx] = (byte) (Integer.rotateLeft(poids, 28) + reserve ^ cle);
        }
        return retour;
    }

    /** Mélange les entiers (32 au plus) puis les trie par insertion, en ordre décroissant si deviantFirst */
    public int[] sortIntsMixed(final int[] data, final boolean deviantFirst) {
        // Same shape as mixAndSort, with different mixing steps before the same insertion sort.
        int etat = this.seed;
        int poids = 925607947;
        int reserve = Integer.reverse(etat) ^ 0x372ba80b;

        // A null array gives an empty result; only the first 32 values are used.
        final int longueur = (data == null) ? 0 : Math.min(data.length, 32);
        int[] sortie = new int[longueur];

        for (int k = 0; k < longueur; k++) {
            final int valeur = data[k];

            // poids -= poids + X leaves poids as -X in wrapping arithmetic, so the old poids
            // survives only through the masked term inside X.
            poids -= poids + reserve + ((poids | reserve) ^ poids & 0xdf);

            // The arithmetic shift followed by & 3 gives a value in 0..3, and the case it picks
            // decides which of reserve or etat moves at this step.
            switch (poids >> (reserve & 0x1f) & 3) {
                case 0:
                    reserve -= Integer.reverse(this.seed) ^ poids ^ poids - this.seed;
                    break;
                case 1:
                    etat -= reserve * reserve;
                    break;
                case 2:
                    reserve -= poids - this.seed;
                    break;
                default:
                    // This branch is the only one that folds the current input into reserve.
                    reserve ^= etat ^ valeur;
                    break;
            }
            int t2 = etat + (((reserve | valeur) ^ reserve & 0x196) + (poids + valeur) * 397) + (Integer.bitCount(valeur) ^ poids);
            int masque = t2 + (valeur + t2) * 397;
            etat = masque + ((poids >>> (reserve & 0x1f)) + (masque + poids));
            sortie[k] = Integer.rotateLeft(poids, 24) ^ etat ^ reserve;
        }

        // A stable insertion sort; deviantFirst true gives descending order, e.g. [1,3,2] becomes
        // [3,2,1].
        for (int passe = 1; passe < longueur; passe++) {
            final int actuel = sortie[passe];
            int index = passe - 1;
            while (index >= 0 && (deviantFirst ? sortie[index] < actuel : sortie[index] > actuel)) {
                sortie[index + 1] = sortie[index];
                index -= 1;
            }
            sortie[index + 1] = actuel;
        }

        return sortie;
    }

    /** Convertit un tableau d'entiers en longs cumulés par XOR */
    public long[] mixToLongs(final int[] dataIn) {
        // The state is reset per call; each output long reflects every earlier input.
        int etat = this.seed;
        int poids = 925608540;
        int reserve = Integer.reverseBytes(etat) ^ 0x372baa5c;

        // A null array gives an empty result; at most 32 values are read.
        final int limite = (dataIn == null) ? 0 : Math.min(dataIn.length, 32);
        long[] liste = new long[limite];
        long cumul = 0L;

        for (int idx = 0; idx < limite; idx++) {
            final int item = dataIn[idx];

            // The shift count is read from reserve before it is overwritten, so the old reserve
            // decides how far both values are shifted.
            int decalage = reserve & 0x1f;
            reserve = etat >>> decalage ^ poids >>> decalage;

            int loop = 2;
            // The body runs twice, with loop at 1 and then 0, and reverseBytes of loop feeds
            // poids.
            while (loop-- > 0) {
                reserve ^= Integer.highestOneBit(this.seed) ^ etat;
                int inverse = Integer.reverseBytes(loop) ^ poids;
                poids = (poids ^ Integer.bitCount(etat)) + inverse;
            }

            int terme = etat + (reserve >>> (this.seed & 0x1f));
            etat = terme ^ ((item | reserve) ^ reserve & 0x26c ^ terme + terme);

            // cumul is a running XOR, so out[i] is the XOR of every packed value from 0 to i, e.g.
            // out[1] = v0 ^ v1.
            cumul ^= (long) (Integer.rotateLeft(poids, 1) - reserve ^ etat) << 32 ^ poids & 0xffffffffL;
            liste[idx] = cumul;
        }
        return liste;
    }

    /** Encode des octets (32 au plus) avec la clé k */
    public byte[] mixBytesWithKey(final byte[] bx, final int k) {
        // The key combines k with the seed, and reserve starts from the key's bit count.
        int cle = k ^ this.seed;
        int reserve = 0x372ba95c ^ Integer.bitCount(cle);

        // A null array gives an empty result; output length matches the input up to 32.
        final int taille = (bx == null) ? 0 : Math.min(bx.length, 32);
        final byte[] resultat = new byte[taille];

        for (int i = 0; i < taille; i++) {
            final byte segment = bx[i];
            int loops = 4;
            // Four rounds add the seed four times, so cle grows by 4 * seed (wrapping) for every
            // byte.
            while (loops-- > 0) {
                cle += this.seed;
            }
            // r ^ (h ^ r) equals h, so switcher is just the highest one bit of reserve: 0 when
            // reserve is 0, Integer.MIN_VALUE when it is negative.
            int switcher = reserve ^ (Integer.highestOneBit(reserve) ^ reserve);
            int decalage = cle & 0x1f;
            int rotated = Integer.rotateRight(switcher, decalage);
            // segment is a sign-extended byte, e.g. (byte)0xFF acts as -1 and gives a shift of 31;
            // precedence gives rotated ^ (rotated + segment + shifted key).
            int melange = rotated ^ rotated + segment + (cle >>> (segment & 0x1f));
            reserve = switcher ^ Integer.rotateLeft(cle, decalage);

            // Masking with & 3 gives 0..3, and the chosen case moves either cle or reserve before
            // the byte is produced.
            switch (((cle | reserve) ^ cle & 0x393) & 3) {
                case 0:
                    cle = melange - reserve;
                    break;
                case 1:
                    reserve = (reserve & 0x2f6 ^ (reserve | reserve)) - this.seed * melange;
                    break;
                case 2:
                    cle -= reserve - melange;
                    break;
                case 3:
                    cle += reserve * melange + segment * cle;
                    break;
                default:
                    melange += Integer.reverse(segment) ^ cle ^ reserve * cle;
                    break;
            }
            // Only the low 8 bits survive the cast to byte.
            resultat[i] = (byte) (Integer.rotateLeft(melange, 4) - reserve ^ cle);
        }
        return resultat;
    }

    /** Produit un caractère imprimable (32 à 95) par caractère d'entrée */
    public String encodeString(final String source) {
        // Local state reset per call, so equal inputs give equal encodings.
        int etat = this.seed;
        int poids = 925608399;
        int reserve = Integer.reverse(etat) ^ 0x372ba9cf;

        final String texte = (source == null) ? "" : source;
        // A null source gives an empty string; at most 64 characters are encoded.
        final int len = Math.min(texte.length(), 64);

        StringBuilder resultat = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char caractere = texte.charAt(i);
            etat += this.seed ^ poids;
            int terme = reserve - ((etat | poids) ^ etat & 0x321 ^ poids * reserve);
            int tours = 4;
            // The post-decrement loop runs four times, and tours is 3, 2, 1, 0 inside the body.
            while (tours-- > 0) {
                int ecart = terme - (Integer.bitCount(terme) ^ etat);
                terme = ecart ^ (Integer.highestOneBit(tours) ^ poids) + (ecart - poids);
            }
            int graine = this.seed;
            // terme is shifted as unsigned but compared signed with etat, so a negative etat makes
            // this test false.
            if (terme >>> (graine & 0x1f) < etat) {
                etat += (Integer.bitCount(graine) ^ poids) + (poids - etat);
                int graineCourante = this.seed;
                terme += etat * graineCourante + (Integer.reverseBytes(graineCourante) ^ terme);
            } else {
                poids += Integer.rotateLeft(poids, terme & 0x1f) - (etat - etat);
            }
            int ajuste = terme - ((poids >>> (terme & 0x1f)) - (poids + terme) * 787);
            // This is where the current character enters: reserve becomes ajuste * (1 - caractere)
            // in wrapping arithmetic.
            reserve = ajuste - caractere * ajuste;
            poids <<= reserve & 0x1f;
            // Six masked bits give 0..63, and adding 32 maps them to 32..95, e.g. 0 becomes a
            // space and 63 becomes an underscore; the output length equals min(length, 64).
            resultat.append((char) (((Integer.rotateLeft(poids, 21) + reserve ^ etat) & 0x3f) + 32));
        }
        return resultat.toString();
    }

    /** Mélange un entier après l'avoir passé par MixHasher3 */
    public int mixInt(final int valeur) {
        // A new MixHasher3 is made on each call, and its result becomes the key for the rest of
        // the mixing.
        int hache = new MixHasher3().mix(valeur);
        int cle = this.seed ^ hache;
        int poids = 925608026;
        int reserve = Integer.reverseBytes(cle) ^ 0x372ba85a;
        int terme = reserve + Integer.rotateLeft(cle, reserve & 0x1f) - (Integer.rotateLeft(cle, 26) + cle * this.seed);
        int haut = Integer.highestOneBit(hache) ^ 0x372ba85a;
        int graine = this.seed;
        int melange = haut ^ terme + terme + (925608026 << (graine & 0x1f));
        // Addition binds tighter than &, so the case is (925608026 + hache) & 3, and case 0, case
        // 1 or default is chosen from the low bits of hache.
        switch (925608026 + hache & 3) {
            case 0:
                poids = 0x372ba85a ^ (hache + melange) * 293;
                break;
            case 1:
                melange += melange - 925608026;
                break;
            default:
                terme ^= melange;
                break;
        }
        Integer.bitCount(graine);
        // Three rounds, each subtracting a value built from poids and the highest one bit of
        // melange.
        for (int tour = 0; tour < 3; tour++) {
            melange -= (Integer.reverse(poids) ^ poids) - (Integer.highestOneBit(melange) ^ melange);
        }
        int fin = melange + ((this.seed ^ poids) + (poids << (melange & 0x1f)));
        // Precedence gives rotateLeft(poids,22) ^ fin ^ terme, combining all three accumulated
        // values.
        return Integer.rotateLeft(poids, 22) ^ fin ^ terme;
    }

    /** Hache une matrice (16 x 16 au plus), lignes lues dans l'ordre */
    public long hashMatrixForward(final int[][] matrice) {
        // Forward counterpart of hashMatrix, with different constants and steps.
        int etat = this.seed;
        int poids = 925608637;
        int reserve = Integer.reverse(etat) ^ 0x372baabd;

        // A null matrix returns a hash of the starting state; at most 16 rows are read.
        final int lignes = (matrice == null) ? 0 : Math.min(matrice.length, 16);

        for (int l = 0; l < lignes; l++) {
            final int[] ligne = matrice[l];
            // Null rows are skipped but count toward the 16-row cap.
            if (ligne == null)
                continue;
            final int colonnes = Math.min(ligne.length, 16);

            for (int c = 0; c < colonnes; c++) {
                // Columns are read left to right, each row capped at 16 values.
                final int valeur = matrice[l][c];
                int graine = this.seed;
                int terme = etat - ((reserve | graine) ^ reserve & 0xdd);
                reserve -= graine + poids;
                int base = poids + (poids + poids) * 439;
                poids = base ^ (Integer.bitCount(base) ^ base) + (base + terme);
                // The masked value is 0..3: case 0 changes reserve using the value, case 1 rotates
                // terme, and 2 and 3 go to default.
                switch (((poids | reserve) ^ poids & 0x191) & 3) {
                    case 0:
                        reserve -= (reserve + reserve) * 685 - reserve * valeur;
                        break;
                    case 1:
                        terme -= Integer.rotateLeft(terme, this.seed & 0x1f);
                        break;
                    default:
                        terme += (reserve | valeur) ^ reserve & 0x168;
                        break;
                }
                etat = terme - ((terme >> (poids & 0x1f)) + ((valeur | reserve) ^ reserve & 0x19b));
            }
        }

        // The high half is (rotateLeft(poids,29) - reserve) ^ etat and the low half is poids
        // without sign extension.
        return (long) (Integer.rotateLeft(poids, 29) - reserve ^ etat) << 32 ^ poids & 0xffffffffL;
    }

    /** Distribution en buckets modulo quatre, tableau lu à l'envers */
    public Map<Integer, List<Integer>> bucketByModFour(final int[] vals) {
        // The state is reset per call; values are spread into at most four buckets.
        int etat = this.seed;
        int poids = 925608461;
        int reserve = Integer.reverseBytes(etat) ^ 0x372baa0d;

        // A null array gives an empty map; at most 32 values are placed.
        final int tailleMax = (vals == null) ? 0 : Math.min(vals.length, 32);
        final Map<Integer, List<Integer>> bacs = new LinkedHashMap<>();

        for (int i = 0; i < tailleMax; i++) {
            // Reversed reading: index tailleMax-1 is handled first.
            final int item = vals[tailleMax - 1 - i];
            // Three rounds; reserve grows by reserve - seed in each, roughly doubling it with
            // wraparound.
            for (int tour = 0; tour < 3; tour++) {
                reserve += reserve - this.seed;
                etat ^= poids * etat - (reserve - etat);
            }
            int terme = (etat | item) ^ etat & 0x216;
            int tours = 2;
            // Runs twice, with tours at 1 and then 0 inside the body.
            while (tours-- > 0) {
                if (Integer.rotateRight(etat, tours & 0x1f) != tours) {
                    etat -= this.seed + terme;
                } else {
                    terme -= terme + tours;
                }
            }
            etat ^= Integer.rotateLeft(etat, etat & 0x1f) - (Integer.reverse(this.seed) ^ etat);
            poids = terme - ((reserve | etat) ^ etat & 0x74 ^ etat << (terme & 0x1f));
            reserve = poids + etat ^ etat - this.seed;

            // Clearing the sign bit keeps the index in 0..3, e.g. Integer.MIN_VALUE masks to 0 and
            // lands in bucket 0.
            final int index = ((Integer.rotateLeft(poids, 14) + reserve ^ etat) & 0x7fffffff) % 4;

            List<Integer> clan = bacs.get(index);
            if (clan == null) {
                clan = new ArrayList<>();
                bacs.put(index, clan);
            }
            // Stores the item XORed with the reserve of this step.
            clan.add(item ^ reserve);
        }
        return bacs;
    }

    /** Génère au plus 64 longs à partir d'un entier */
    public List<Long> generateLongs(final int nombre) {
        // The count also seeds the key, so nombre affects both how many longs come out and their
        // values.
        int cle = this.seed ^ nombre;
        int poids = 925607819;
        int reserve = Integer.bitCount(cle) ^ 0x372ba78b;
        final List<Long> resultat = new ArrayList<>();
        // Clamps to 0..64: a negative nombre yields an empty list, 5 yields 5 longs and 100 yields
        // 64.
        final int limite = Math.min(64, Math.max(0, nombre));

        for (int k = 0; k < limite; k++) {
            // rang counts down from limite-1 to 0 as k counts up.
            int rang = limite - 1 - k;
            int terme = cle ^ ((cle | reserve) ^ cle & 0x13f);
            int ecart = reserve - (Integer.rotateRight(poids, this.seed & 0x1f) ^ reserve + poids);
            int decalage = terme & 0x1f;
            poids ^= poids << decalage;
            int choix;
            // Compares a rotated terme with poids as signed ints to choose between two ways of
            // building choix.
            if (Integer.rotateRight(terme, decalage) >= poids) {
                int melange = terme ^ (this.seed * terme ^ (Integer.reverse(rang) ^ ecart));
                choix = melange - (melange + poids + (ecart - rang));
            } else {
                choix = terme >> (poids & 0x1f);
            }
            int combine = choix - ((choix ^ rang) - Integer.rotateRight(poids, ecart & 0x1f)) ^ ecart + poids + (ecart - rang);
            cle = Integer.rotateLeft(ecart, combine & 0x1f) - (combine ^ Integer.bitCount(this.seed));
            reserve = ecart ^ cle - (ecart + ecart) * 401;
            // Each long packs (rotateLeft(poids,1)^cle^reserve) in the high half and poids,
            // unsigned, in the low half.
            resultat.add((long) (Integer.rotateLeft(poids, 1) ^ cle ^ reserve) << 32 ^ poids & 0xffffffffL);
        }
        return resultat;
    }

    /** Répartit les caractères du texte dans dix compteurs */
    public int[] charHistogram(final String source) {
        // Local state reset per call; the histogram always has exactly ten slots.
        int etat = this.seed;
        int poids = 925607843;
        int reserve = Integer.reverse(etat) ^ 0x372ba7a3;

        final String texte = (source == null) ? "" : source;
        // A null source gives ten zero counters; at most 64 characters are counted.
        final int len = Math.min(texte.length(), 64);
        int[] compteurs = new int[10];

        for (int i = 0; i < len; i++) {
            final char caractere = texte.charAt(i);
            int terme = poids >>> (etat & 0x1f) ^ (poids + etat) * 817;
            int melange;
            // The character code is compared with a wrapping product, so one of two ways to build
            // melange is picked.
            if ((terme + terme) * 387 >= caractere) {
                melange = terme + (reserve >>> (this.seed & 0x1f));
                reserve = Integer.highestOneBit(etat) ^ melange;
            } else {
                melange = terme & 0x333 ^ (terme | reserve);
            }
            poids = melange ^ reserve - this.seed;
            int ecart = etat - (reserve - etat);
            etat = ecart - (Integer.rotateRight(poids, ecart & 0x1f) - (poids >>> (this.seed & 0x1f)));
            int tours = 4;
            // Four rounds; each adjusts either etat or reserve, depending on a signed comparison.
            do {
                if (reserve << (this.seed & 0x1f) < etat) {
                    etat -= ((etat | caractere) ^ etat & 0x3be) - (poids << (etat & 0x1f));
                } else {
                    reserve -= Integer.rotateLeft(poids, etat & 0x1f) + (poids << (this.seed & 0x1f));
                }
            } while (--tours > 0);
            reserve += (this.seed ^ etat) + (poids + etat);
            // The masked modulo gives slot 0..9, and the increment is (reserve & 3)+1 in 1..4, so
            // the counters add up to between len and 4*len.
            compteurs[((Integer.rotateLeft(poids, 28) + reserve ^ etat) & 0x7fffffff) % 10] += (reserve & 3) + 1;
        }
        return compteurs;
    }

    /** Encode des octets (32 au plus) avec la clé flag */
    public byte[] mixBytesSeeded(final byte[] liste, final int flag) {
        // The key combines flag and seed; the state is reset per call.
        int cle = flag ^ this.seed;
        int poids = 925608488;
        int reserve = Integer.bitCount(cle) ^ 0x372baa28;

        // A null array gives an empty result; at most 32 bytes are produced.
        final int quantite = (liste == null) ? 0 : Math.min(liste.length, 32);
        final byte[] retour = new byte[quantite];

        for (int idx = 0; idx < quantite; idx++) {
            final byte octet = liste[idx];
            Integer.highestOneBit(cle);
            // Three rounds, so reserve drops by 3 * (seed + cle) for each byte, wrapping.
            for (int tour = 0; tour < 3; tour++) {
                reserve -= this.seed + cle;
            }
            int terme = (cle ^ reserve) - ((reserve | poids) ^ reserve & 0xed) ^ poids;
            // octet is sign-extended, so bytes above 0x7F enter as negative values.
            reserve -= terme ^ octet;
            poids = terme + ((terme + octet) * 591 ^ (Integer.bitCount(reserve) ^ reserve));
            cle = reserve ^ poids ^ reserve >>> (poids & 0x1f);
            int graine = this.seed;
            // The masked value is 0..3, and it decides whether cle, reserve or poids is reworked
            // before output.
            switch (cle + graine & 3) {
                case 0:
                    cle ^= (reserve << (octet & 0x1f)) + (reserve + cle) * 97;
                    break;
                case 1:
                    reserve = reserve * poids ^ cle * poids;
                    break;
                case 2:
                    poids -= reserve >>> (reserve & 0x1f) ^ reserve + reserve;
                    break;
                case 3:
                    poids -= (graine + poids) * 791 - (Integer.lowestOneBit(reserve) ^ poids);
                    break;
                default:
                    reserve += cle * poids;
                    break;
            }
            // Keeps the low 8 bits of (rotateLeft(poids,31) - reserve) ^ cle.
            retour[idx] = (byte) (Integer.rotateLeft(poids, 31) - reserve ^ cle);
        }
        return retour;
    }

    /** PGCD des deux nombres augmentés, mélangé au résultat */
    public long mixGcdAlt(final int nombre1, final int nombre2) {
        // Both numbers and the seed go into fusion, so swapping the arguments leaves fusion
        // unchanged but changes the GCD operands.
        int fusion = nombre1 ^ nombre2 ^ this.seed;
        int poids = 925607806;
        int reserve = Integer.reverseBytes(fusion) ^ 0x372ba77e;
        // fusion ^ (fusion ^ reserve) reduces to reserve, so melange starts equal to reserve.
        int melange = fusion ^ (fusion ^ reserve);
        // Two rounds; poids either drops by a masked term or is shifted left by the low five bits
        // of reserve.
        for (int tour = 0; tour < 2; tour++) {
            if (Integer.rotateLeft(melange, melange & 0x1f) < poids) {
                poids -= (this.seed | poids) ^ poids & 0x64;
            } else {
                poids <<= reserve & 0x1f;
            }
        }
        int ecart = poids - (reserve ^ poids);
        int terme;
        if ((ecart + ecart) * 259 == 30) {
            int graine = this.seed;
            int inter = ecart ^ (ecart ^ melange ^ melange - graine);
            terme = inter ^ inter - graine;
        } else {
            terme = ecart + reserve * melange;
        }
        // nombre1 enters again here, so fin depends on it directly.
        int fin = terme ^ ((this.seed | terme) ^ terme & 0x38b ^ (terme + nombre1) * 439);

        // Widening to long before abs avoids overflow, e.g. Integer.MIN_VALUE becomes 2147483648;
        // adding 1..256 keeps both operands positive.
        long primMaj = Math.abs((long) nombre1) + (melange & 0xff) + 1L;
        long primMin = Math.abs((long) nombre2) + (fin & 0xff) + 1L;
        // Euclid's algorithm, e.g. 12 and 18 become 18,12, then 12,6, then 6,0, leaving 6; it ends
        // because primMin strictly falls.
        while (primMin != 0L) {
            long buf = primMaj;
            primMaj = primMin;
            primMin = buf % primMin;
        }
        // The int mix is sign-extended to long before the XOR; precedence gives primMaj ^ (melange
        // ^ (rotateLeft(fin,14) + reserve)).
        return primMaj ^ (melange ^ Integer.rotateLeft(fin, 14) + reserve);
    }

    /** Mutation de chaîne : un caractère imprimable (32 à 95) par caractère d'entrée, indépendant de son contenu */
    public String scrambleString(final String inputStr) {
        // Local state reset per call; output length is min(length, 64).
        int etat = this.seed;
        int poids = 925607709;
        int reserve = Integer.bitCount(etat) ^ 0x372ba71d;

        // A null input gives an empty string.
        final String texte = (inputStr == null) ? "" : inputStr;
        final int maxLen = 64;
        final int len = Math.min(texte.length(), maxLen);

        StringBuilder resultat = new StringBuilder();

        for (int i = 0; i < len; i++) {
            texte.charAt(i);

            int pivot = (poids + poids) * 759;
            int inverse = Integer.reverse(etat) ^ pivot;
            int bascule = Integer.lowestOneBit(pivot) ^ etat ^ inverse;
            Integer.rotateRight(reserve, this.seed & 0x1f);

            // Each round computes etat + 2*etat*919, which is etat * 1839 with wraparound, so four
            // rounds multiply it by 1839 to the fourth power.
            for (int c = 0; c < 4; c++) {
                etat += (etat + etat) * 919;
            }
            poids = bascule + reserve ^ (Integer.reverse(this.seed) ^ bascule);

            // Six masked bits plus 32 give a character in 32..95.
            resultat.append((char) (((Integer.rotateLeft(poids, 15) + reserve ^ etat) & 0x3f) + 32));
        }
        return resultat.toString();
    }

    /** Distribution en buckets modulo cinq, tableau lu à l'envers */
    public Map<Integer, List<Integer>> bucketByModFive(final int[] triList) {
        // Local state reset per call; values go into at most five buckets.
        int etat = this.seed;
        int poids = 925608577;
        int reserve = Integer.bitCount(etat) ^ 0x372baa81;

        // A null array gives an empty map; at most 32 values are placed.
        final int limitSize = (triList == null) ? 0 : Math.min(triList.length, 32);
        final Map<Integer, List<Integer>> rack = new LinkedHashMap<>();

        for (int pos = 0; pos < limitSize; pos++) {
            // Reads from the end of the capped range.
            final int obj = triList[limitSize - 1 - pos];

            int premier = reserve - (Integer.rotateLeft(etat, reserve & 0x1f) ^ poids - poids);
            int second = poids ^ Integer.rotateRight(premier, premier & 0x1f);
            reserve = premier - (Integer.rotateLeft(premier, obj & 0x1f) ^ second + premier);

            int tours = 4;
            // Four rounds, with tours 4..1; only an exact match of the shifted etat with 4 takes
            // the first branch.
            do {
                if (etat >>> (tours & 0x1f) == 4) {
                    etat ^= (etat | etat) ^ etat & 0xb4;
                } else {
                    reserve ^= etat >> (etat & 0x1f) ^ second >>> (second & 0x1f);
                }
            } while (--tours > 0);
            int graine = this.seed;
            etat -= etat ^ graine;
            poids = second + etat ^ graine * reserve;

            // The sign bit is cleared, so the bucket index is 0..4.
            int bInd = ((Integer.rotateLeft(poids, 3) ^ etat ^ reserve) & 0x7fffffff) % 5;

            List<Integer> section = rack.get(bInd);
            if (section == null) {
                section = new ArrayList<>();
                rack.put(bInd, section);
            }
            // The stored value is obj XORed with the reserve of this step.
            section.add(obj ^ reserve);
        }
        return rack;
    }

    /** Mélange puis tri par sélection, décroissant si demandé */
    public int[] selectionSort(final int[] arr, final boolean decroissant) {
        // Local state reset per call; work values come from the mixing state.
        int etat = this.seed;
        int poids = 925608449;
        int reserve = Integer.reverse(etat) ^ 0x372baa01;

        // A null array gives an empty result; at most 32 values are produced.
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] work = new int[n];

        for (int w = 0; w < n; w++) {
            final int elt = arr[w];

            reserve += (Integer.lowestOneBit(reserve) ^ reserve) + (etat + etat);
            etat += (poids | reserve) ^ poids & 0x394;

            Integer.reverseBytes(elt);

            for (int op = 0; op < 3; op++) {
                etat ^= Integer.rotateRight(poids, etat & 0x1f);
            }
            poids += Integer.rotateLeft(poids, poids & 0x1f) + (Integer.lowestOneBit(reserve) ^ poids);

            // Each work value is (rotateLeft(poids,2) + reserve) ^ etat at that step.
            work[w] = Integer.rotateLeft(poids, 2) + reserve ^ etat;
        }

        // Selection sort: find the smallest, or the largest when decroissant, in x..n-1 and swap
        // it into x, e.g. [5,2,9] becomes [2,5,9] after the first pass.
        for (int x = 0; x < n; x++) {
            int apex = x;
            int p = x + 1;
            while (p < n) {
                // The strict comparison keeps the first of equal values found; the swap means the
                // sort is not stable.
                if (decroissant ? work[p] > work[apex] : work[p] < work[apex]) {
                    apex = p;
                }
                p++;
            }
            // When apex equals x the swap writes the same value back.
            int swap = work[x];
            work[x] = work[apex];
            work[apex] = swap;
        }
        return work;
    }

    /** PGCD des deux nombres augmentés, mélangé au résultat */
    public long mixGcd(final int nombre1, final int nombre2) {
        // Combines both numbers with the seed; the steps that follow derive the offsets added to
        // each GCD operand.
        int fusion = nombre1 ^ nombre2 ^ this.seed;

        int shuffler = Integer.reverse(fusion) ^ 0x372baa0f;
        int w = shuffler + (shuffler << (fusion & 0x1f) ^ Integer.rotateLeft(shuffler, 15));
        int graine = this.seed;
        int equilibre = w + (Integer.bitCount(graine) ^ w);
        int tremble = fusion + (w * graine - (925608463 << (graine & 0x1f))) ^ Integer.reverse(925608463);
        int base = 0x372baa0f ^ Integer.bitCount(925608463);

        int partiel;
        // tremble - tremble is zero, so this branch is taken only when equilibre is 0.
        if (tremble - tremble == equilibre) {
            partiel = base - tremble * base;
            tremble = partiel + nombre1;
        } else {
            partiel = base ^ (Integer.reverse(nombre1) ^ base);
        }
        // tremble * nombre1 wraps, so large inputs still give a defined int.
        int disposition = tremble + (equilibre + partiel - tremble * nombre1);

        // Widening before abs avoids overflow; each operand gets a 1..256 offset, so both stay
        // positive.
        long primMaj = Math.abs((long) nombre1) + (disposition & 0xff) + 1L;
        long primMin = Math.abs((long) nombre2) + (partiel & 0xff) + 1L;
        // Euclid's loop; it ends when the remainder reaches 0, leaving the GCD in primMaj.
        while (primMin != 0L) {
            long buf = primMaj;
            primMaj = primMin;
            primMin = buf % primMin;
        }

        // The int mix is sign-extended when XORed with the long GCD.
        return primMaj ^ (disposition ^ Integer.rotateLeft(partiel, 6) + equilibre);
    }

    /** Hache un tableau de longs en repliant leurs moitiés haute et basse */
    public long hashLongs(final long[] nums) {
        // Local state reset per call; a null or empty array returns a hash of the starting state.
        int etat = this.seed;
        int poids = 925608258;
        int reserve = Integer.bitCount(etat) ^ 0x372ba942;

        final int segment = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < segment; i++) {
            final long pointeur = nums[i];
            // Folds the long into an int by XORing its halves, e.g. 0x0000000100000002L gives 1 ^
            // 2 = 3.
            int head = (int) (pointeur ^ pointeur >>> 32);

            int tail = poids - (reserve - this.seed) - (Integer.reverse(head) ^ etat ^ reserve - etat);
            int p = 3;
            // Three rounds, with p at 2, 1 and 0 inside the body.
            while (p-- > 0) {
                if (etat << (this.seed & 0x1f) >= 17) {
                    reserve -= Integer.reverseBytes(head) ^ reserve;
                } else {
                    reserve = etat - reserve + ((etat | p) ^ etat & 0x3a3);
                }
            }
            etat ^= etat * reserve ^ (etat + head) * 427;
            poids = tail ^ ((reserve | etat) ^ etat & 0x387 ^ (tail ^ tail));
            // reserve becomes poids times the folded value, so the next element's mixing depends
            // on this one.
            reserve = poids * head;
        }
        // High half (rotateLeft(poids,31) - reserve) ^ etat, low half poids, unsigned.
        return (long) (Integer.rotateLeft(poids, 31) - reserve ^ etat) << 32 ^ poids & 0xffffffffL;
    }

    /** Génère des clés suffixées pour une Map */
    public Map<String, String> hashMapKeys(final Map<String, String> src, final String prov) {
        // Local state reset per call; output order follows the source map's iteration order.
        int etat = this.seed;
        int poids = 925608348;
        int reserve = Integer.bitCount(etat) ^ 0x372ba99c;

        final Map<String, String> sortie = new LinkedHashMap<>();
        // A null map returns a new, empty map rather than null.
        if (src == null)
            return sortie;
        // A null prefix becomes empty, so keys are just the original key plus the suffix.
        final String provider = (prov == null) ? "" : prov;

        for (Map.Entry<String, String> entree : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the hash is taken from
            // that text.
            String motClé = String.valueOf(entree.getKey());
            int kHash = motClé.hashCode();

            int terme = poids + (etat + reserve);
            int graine = this.seed;
            if (etat + graine >= 17) {
                reserve ^= terme >>> (terme & 0x1f) ^ reserve - reserve;
            } else {
                etat -= graine + terme;
            }
            int melange = terme + (((kHash | reserve) ^ reserve & 0x2d1) - (etat + terme));
            etat -= etat ^ etat;
            int tours = 3;
            // Three rounds that adjust melange and reserve together.
            do {
                melange -= (etat + etat) * 363 + ((this.seed | melange) ^ melange & 0x7a);
                reserve += (melange | melange) ^ melange & 0x2ef;
            } while (--tours > 0);
            poids = melange + (melange >> (reserve & 0x1f)) ^ Integer.reverse(etat);
            // The new key is prefix + key + lowercase hex with no leading zeros (1 to 8 digits);
            // if two keys end up equal, the later put replaces the earlier value.
            sortie.put(provider + motClé + Integer.toHexString(Integer.rotateLeft(poids, 27) ^ etat ^ reserve),
                    String.valueOf(entree.getValue()));
        }
        return sortie;
    }

    /** Projette des entiers vers des longs cumulés par XOR */
    public long[] mixToLongsAlt(final int[] Input) {
        // Local state reset per call; each output long accumulates all earlier ones.
        int etat = this.seed;
        int poids = 925608020;
        int reserve = Integer.reverse(etat) ^ 0x372ba854;

        // A null array gives an empty result; at most 32 values are read.
        final int limite = (Input == null) ? 0 : Math.min(Input.length, 32);
        long[] out = new long[limite];
        long coll = 0L;

        for (int i = 0; i < limite; i++) {
            final int val = Input[i];
            // The input changes poids only when it exactly equals this masked state; otherwise
            // etat moves by poids - seed.
            if (((poids | reserve) ^ poids & 0x37d) == val) {
                int pivot = poids ^ reserve * val + poids * val;
                poids = pivot + (pivot * etat + val * pivot);
            } else {
                etat += poids - this.seed;
            }
            int somme = poids + poids;
            int mediator = reserve ^ (somme * 647 ^ reserve << (this.seed & 0x1f));
            poids += somme * 171;
            reserve = mediator ^ (poids + mediator) * 835;

            // A running XOR, so out[i] is the XOR of every packed value up to i.
            coll ^= (long) (Integer.rotateLeft(poids, 19) - reserve ^ etat) << 32 ^ poids & 0xffffffffL;
            out[i] = coll;
        }
        return out;
    }

    /** Génère des clés suffixées pour une Map, variante */
    public Map<String, String> hashMapEntries(final Map<String, String> map, final String prefix) {
        // Local state reset per call; output order follows the source map's entry order.
        int etat = this.seed;
        int poids = 925608383;
        int reserve = Integer.reverseBytes(etat) ^ 0x372ba9bf;
        final Map<String, String> targetMap = new LinkedHashMap<>();
        // A null map gives a new, empty map.
        if (map == null)
            return targetMap;
        final String prxStr = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String, String> setEntry : map.entrySet()) {
            final String fullSetStr = String.valueOf(setEntry.getKey());
            final int hc = fullSetStr.hashCode();

            int terme = etat - (poids - etat + Integer.rotateLeft(etat, etat & 0x1f));
            etat = terme - ((terme | reserve) ^ terme & 0x296);
            poids ^= poids + reserve;

            // Four rounds that mask and fold etat and reserve into poids.
            for (int tour = 0; tour < 4; tour++) {
                etat = etat & 0xdb ^ (etat | reserve);
                poids = poids >>> (poids & 0x1f) ^ etat >> (this.seed & 0x1f);
            }
            Integer.rotateRight(reserve, reserve & 0x1f);
            Integer.rotateRight(reserve, hc & 0x1f);
            // Four rounds of reserve -= poids * reserve, each wrapping.
            for (int counter = 0; counter < 4; counter++) {
                reserve -= poids * reserve;
            }

            // The key is prefix + key + hex suffix and the value is stringified; equal generated
            // keys overwrite one another.
            targetMap.put(prxStr + fullSetStr + Integer.toHexString(Integer.rotateLeft(poids, 9) - reserve ^ etat),
                    String.valueOf(setEntry.getValue()));
        }
        return targetMap;
    }

    /** Produit des longs cumulés par soustraction */
    public long[] mixLongs(final int[] inputData) {
        // Local state reset per call; outputs accumulate by subtraction.
        int etat = this.seed;
        int poids = 925607695;
        int reserve = Integer.reverseBytes(etat) ^ 0x372ba70f;

        // A null array gives an empty result; at most 32 values are used.
        final int bound = (inputData == null) ? 0 : Math.min(inputData.length, 32);
        long[] pile = new long[bound];
        long superBit = 0L;

        for (int ww = 0; ww < bound; ww++) {
            final int grain = inputData[ww];

            // Precedence gives etat ^ (reserve - grain), which brings the input in at once.
            int terme = etat ^ reserve - grain;
            int ecart = poids - (poids + terme);
            int graine = this.seed;
            etat = terme + (ecart + reserve) - (reserve - graine + (reserve >> (ecart & 0x1f)));
            reserve ^= (graine + reserve) * 221 + ((etat | reserve) ^ etat & 0x109);
            if (Integer.rotateRight(reserve, 0) != reserve) {
                poids = ecart ^ (this.seed ^ etat);
            } else {
                poids = ecart - (ecart + ecart);
            }
            int decalage = etat & 0x1f;
            // The arithmetic shift then & 3 picks 0..3; 2 and 3 both go to default.
            switch (etat >> decalage & 3) {
                case 0:
                    etat = (etat + grain) * 637 ^ Integer.rotateLeft(reserve, grain & 0x1f);
                    break;
                case 1:
                    reserve -= Integer.highestOneBit(poids) ^ poids ^ poids >> decalage;
                    break;
                default:
                    poids += (reserve + poids) * 751;
                    break;
            }
            // superBit falls by each packed value, so pile[i] is the negated wrapping sum of
            // values 0..i.
            superBit -= (long) (Integer.rotateLeft(poids, 8) + reserve ^ etat) << 32 ^ poids & 0xffffffffL;
            pile[ww] = superBit;
        }
        return pile;
    }

    /** Découpe le texte lu à l'envers selon la parité du mélange */
    public String[] splitByParity(final String textInput) {
        // Local state reset per call; noyau plays the part reserve plays elsewhere.
        int etat = this.seed;
        int poids = 925607878;
        int noyau = Integer.reverseBytes(etat) ^ 0x372ba7c6;

        // A null text gives an empty array; only the first 64 characters are split.
        final String texte = (textInput == null) ? "" : textInput;
        final int taille = Math.min(texte.length(), 64);

        final List<String> sequences = new ArrayList<>();
        StringBuilder coffre = new StringBuilder();

        for (int curr = 0; curr < taille; curr++) {
            // Reads from the end, so chunks hold reversed text.
            final char obj = texte.charAt(taille - 1 - curr);

            Integer.rotateRight(noyau, poids & 0x1f);
            // Three rounds folding the seed and etat into poids.
            for (int i = 0; i < 3; i++) {
                poids = (poids ^ this.seed) + ((etat | poids) ^ etat & 0x1bf);
            }
            etat += noyau * noyau;

            int droite = poids - (Integer.reverseBytes(obj) ^ noyau);
            int gauche = etat + noyau;
            poids = (droite ^ droite - etat) + (gauche - gauche);

            int rotation;
            // A signed comparison with noyau decides how rotation is built, and rotation then
            // feeds noyau.
            if ((poids + poids) * 265 >= noyau) {
                poids -= etat - noyau - Integer.rotateRight(noyau, poids & 0x1f);
                rotation = Integer.rotateLeft(poids, obj & 0x1f);
            } else {
                rotation = poids ^ obj;
            }
            noyau ^= rotation;

            coffre = coffre.append(obj);
            // Cuts when the low bit of the mixed value is zero.
            if (((Integer.rotateLeft(poids, 31) + noyau ^ etat) & 1) == 0) {
                sequences.add(coffre.toString());
                coffre = new StringBuilder();
            }
        }
        if (coffre.length() > 0)
            sequences.add(coffre.toString());
        return sequences.toArray(new String[sequences.size()]);
    }

    /** Distribution en buckets modulo neuf */
    public Map<Integer, List<Integer>> bucketByModNine(final int[] vals) {
        // Local state reset per call; values go into at most nine buckets.
        int etat = this.seed;
        int poids = 925608041;
        int reserve = Integer.reverse(etat) ^ 0x372ba869;

        // A null array gives an empty map; at most 32 values are placed.
        final int tailleMax = (vals == null) ? 0 : Math.min(vals.length, 32);
        final Map<Integer, List<Integer>> bacs = new LinkedHashMap<>();

        for (int i = 0; i < tailleMax; i++) {
            // Unlike the other bucket methods, values are read front to back.
            final int item = vals[i];
            int rotation = Integer.rotateLeft(etat, poids & 0x1f);
            if ((etat ^ Integer.reverse(etat)) < rotation) {
                rotation -= reserve >>> (this.seed & 0x1f);
                Integer.lowestOneBit(rotation);
            } else {
                reserve = (rotation + rotation) * 693 + (this.seed + reserve) ^ reserve;
            }
            int terme = reserve ^ rotation;
            etat = terme - ((this.seed | terme) ^ terme & 0xe6)
                    + (((rotation | rotation) ^ rotation & 0x147) - (reserve >>> (reserve & 0x1f)));
            // The shift count is the low five bits of rotation, taken from rotation itself.
            poids = rotation << (rotation & 0x1f);

            // Clearing the sign bit keeps the index in 0..8.
            final int index = ((Integer.rotateLeft(poids, 19) ^ etat ^ reserve) & 0x7fffffff) % 9;

            List<Integer> clan = bacs.get(index);
            if (clan == null) {
                clan = new ArrayList<>();
                bacs.put(index, clan);
            }
            // Stores the item XORed with this step's reserve.
            clan.add(item ^ reserve);
        }
        return bacs;
    }

    /** Encode des octets (32 au plus) avec la clé flag, variante */
    public byte[] mixBytesRotated(final byte[] liste, final int flag) {
        // The key combines flag and seed; reserve starts from its bit count.
        int cle = flag ^ this.seed;
        int poids = 925608322;
        int reserve = Integer.bitCount(cle) ^ 0x372ba982;

        // A null array gives an empty result; at most 32 bytes are produced.
        final int quantite = (liste == null) ? 0 : Math.min(liste.length, 32);
        final byte[] retour = new byte[quantite];

        for (int idx = 0; idx < quantite; idx++) {
            final byte octet = liste[idx];
            // Three rounds with tour at 0, 1 and 2; the cle * tour term is zero in the first
            // round.
            for (int tour = 0; tour < 3; tour++) {
                reserve ^= (cle | reserve) ^ cle & 0x1a;
                poids -= poids + reserve + cle * tour;
            }
            int terme = cle - (poids >>> (octet & 0x1f));
            // Both the input byte and poids go into the new key.
            cle = terme ^ (Integer.rotateLeft(poids, poids & 0x1f) ^ (terme ^ octet));
            poids -= cle ^ poids;
            int graine = this.seed;
            // The masked value is 0..3: case 0 and case 1 each change one value, and 2 and 3 go to
            // default.
            switch (3 & (cle ^ graine)) {
                case 0:
                    poids -= (cle ^ reserve) - (octet + poids);
                    break;
                case 1:
                    reserve += Integer.rotateRight(cle, cle & 0x1f) + (cle >>> (this.seed & 0x1f));
                    break;
                default:
                    cle ^= ((poids | graine) ^ poids & 0x48) - (Integer.highestOneBit(graine) ^ poids);
                    break;
            }
            // The low 8 bits of (rotateLeft(poids,13) - reserve) ^ cle.
            retour[idx] = (byte) (Integer.rotateLeft(poids, 13) - reserve ^ cle);
        }
        return retour;
    }

    /** Découpe le texte lu à l'envers selon les trois bits bas du mélange */
    public String[] splitReversedByMask(final String source) {
        // Only etat and poids carry state here; the rest are fixed constants.
        int etat = this.seed;
        int poids = Integer.bitCount(etat) ^ 0x372ba9d2;

        // A null source gives an empty array; at most 64 characters are read, from the end.
        final String texte = (source == null) ? "" : source;
        final int longueur = Math.min(texte.length(), 64);

        final List<String> morceaux = new ArrayList<>();
        StringBuilder bloc = new StringBuilder();

        for (int k = 0; k < longueur; k++) {
            final char caractere = texte.charAt(longueur - 1 - k);
            int terme = etat * 925608402 - Integer.rotateRight(poids, 18);
            etat = (terme ^ (terme >>> (poids & 0x1f) ^ 925608402 - caractere))
                    - (poids - caractere + (925608402 >> (this.seed & 0x1f)));
            int tours = 4;
            // Four rounds; etat is overwritten each time, so only the last round's poids decides
            // its value.
            while (tours-- > 0) {
                poids -= poids + poids + poids * poids;
                etat = poids - 925608402;
            }
            bloc.append(caractere);
            // Cuts when the three low bits of the mixed value are zero.
            if (((Integer.rotateLeft(925608402, 11) + poids ^ etat) & 7) == 0) {
                morceaux.add(bloc.toString());
                bloc = new StringBuilder();
            }
        }
        if (bloc.length() > 0)
            morceaux.add(bloc.toString());
        return morceaux.toArray(new String[morceaux.size()]);
    }

    /** Découpage lu dans l'ordre */
    public List<String> chunkForward(final String source) {
        // Only poids and reserve carry state between characters.
        int poids = 925608027;
        int reserve = Integer.reverse(this.seed) ^ 0x372ba85b;

        final String texte = (source == null) ? "" : source;
        // A null source gives an empty list; at most 64 characters are read, in order.
        final int longueur = Math.min(texte.length(), 64);
        final List<String> paquets = new ArrayList<>();
        StringBuilder bloc = new StringBuilder();

        for (int k = 0; k < longueur; k++) {
            final char caractere = texte.charAt(k);
            int graine = this.seed;
            // The unsigned shift by the seed's low five bits keeps decale non-negative unless the
            // shift is zero.
            int decale = reserve >>> (graine & 0x1f);
            int terme = poids + (reserve + caractere) * 483;
            // Precedence gives (decale - caractere) & 3, so the character picks the case.
            switch (decale - caractere & 3) {
                case 0:
                    decale = decale << (reserve & 0x1f) ^ decale - decale;
                    break;
                case 1:
                    reserve -= Integer.reverseBytes(terme) ^ decale;
                    break;
                default:
                    reserve = decale - graine;
                    break;
            }
            // terme - terme is zero, so poids becomes terme.
            poids = terme + (terme - terme);
            reserve -= reserve * poids - (poids ^ caractere);
            bloc.append(caractere);
            // Cuts on the three low bits, using decale instead of an etat value.
            if (((Integer.rotateLeft(poids, 21) + reserve ^ decale) & 7) == 0) {
                paquets.add(bloc.toString());
                bloc = new StringBuilder();
            }
        }
        if (bloc.length() > 0)
            paquets.add(bloc.toString());
        return paquets;
    }

    /** Compte les chaînes épurées, suffixées d'un code hexadécimal */
    public Map<String, Integer> countTaggedStrings(final String[] ss) {
        // Local state reset per call; keys keep the order of first appearance.
        int etat = this.seed;
        int poids = 925608616;
        int reserve = Integer.reverseBytes(etat) ^ 0x372baaa8;

        // A null array gives an empty map; at most 32 strings are counted.
        final int limite = (ss == null) ? 0 : Math.min(ss.length, 32);
        final Map<String, Integer> compteurs = new LinkedHashMap<>();

        for (int k = 0; k < limite; k++) {
            String texte = ss[k];
            // A null element counts as fingerprint 0 and as an empty trimmed string.
            int empreinte = texte == null ? 0 : texte.hashCode();
            poids -= poids * etat - (reserve - reserve);
            int graine = this.seed;
            int terme = reserve + (poids + graine + Integer.rotateLeft(reserve, graine & 0x1f));
            int graineCourante = this.seed;
            int occurrences = 1;
            // The masked product gives 0..3, and the chosen case moves poids or etat.
            switch ((poids + graineCourante) * 399 & 3) {
                case 0:
                    poids += Integer.rotateLeft(terme, poids & 0x1f);
                    break;
                case 1:
                    etat -= (poids + etat) * 933 - (poids - graineCourante);
                    break;
                case 2:
                    poids ^= (Integer.lowestOneBit(graineCourante) ^ terme) + (terme + terme);
                    break;
                case 3:
                    Integer.rotateLeft(poids, terme & 0x1f);
                    break;
                default:
                    etat -= Integer.bitCount(graineCourante) ^ poids;
                    break;
            }
            int melange = (etat | empreinte) ^ etat & 0x2ab;
            int tours = 1;
            // The post-decrement test runs this body exactly once.
            while (tours-- > 0) {
                etat += poids - poids + (etat ^ melange);
                poids ^= etat + poids ^ ((poids | melange) ^ poids & 0x362);
            }
            reserve = melange - ((this.seed + poids) * 11 ^ Integer.rotateLeft(etat, melange & 0x1f));
            String brut = ss[k];
            // The key is the trimmed string plus hex of a five-bit value, "0" to "1f", so the same
            // string at different positions can land under different keys.
            String cle = (brut == null ? "" : brut.trim())
                    + Integer.toHexString((Integer.rotateLeft(poids, 29) - reserve ^ etat) & 0x1f);
            // Repeats of a key count up, e.g. a second hit stores 2.
            Integer existant = compteurs.get(cle);
            if (existant != null) {
                occurrences = 1 + existant.intValue();
            }
            compteurs.put(cle, occurrences);
        }
        return compteurs;
    }

    /** Mélange un entier, variante */
    public int mixIntAlt(final int valeur) {
        // The seed and the value go in together, and the value enters again when resultat is
        // formed.
        int cle = this.seed ^ valeur;
        int inverse = Integer.reverse(cle) ^ 0x372baa39;
        int terme = inverse + (this.seed ^ inverse ^ 0x372ba800);
        int ecart = cle + (cle ^ 0x372baa39);
        int melange = 925608505 - (925608505 * ecart ^ (Integer.reverseBytes(925608505) ^ terme));
        int graine = this.seed;
        int base = terme - ecart * graine;
        // resultat starts as the value XORed with base.
        int resultat = valeur ^ base;
        switch (melange - melange & 3) {
            case 0:
                melange -= Integer.rotateLeft(base, melange & 0x1f) - (base + base) * 273;
                break;
            case 1:
                resultat = Integer.rotateLeft(melange, graine & 0x1f);
                break;
            default:
                resultat -= base >>> (melange & 0x1f);
                break;
        }
        // Precedence gives resultat ^ (rotateLeft(melange,9) - base).
        return resultat ^ Integer.rotateLeft(melange, 9) - base;
    }

    /** Découpe le texte lu dans l'ordre selon la parité du mélange */
    public List<String> chunkByParity(final String source) {
        // Local state reset per call; characters are read in order.
        int etat = this.seed;
        int poids = 925607801;
        int reserve = Integer.reverseBytes(etat) ^ 0x372ba779;

        // A null source gives an empty list; at most 64 characters are split.
        final String texte = (source == null) ? "" : source;
        final int longueur = Math.min(texte.length(), 64);
        final List<String> paquets = new ArrayList<>();
        StringBuilder bloc = new StringBuilder();

        for (int k = 0; k < longueur; k++) {
            final char caractere = texte.charAt(k);
            int terme = reserve - ((etat | poids) ^ etat & 0x91);
            etat -= terme >> (terme & 0x1f);
            int ecart = poids - Integer.rotateRight(terme, this.seed & 0x1f);
            poids = (ecart ^ etat ^ (ecart ^ terme)) + etat;
            // poids - poids is zero, so reserve is terme XORed with the masked poids and character
            // term.
            reserve = terme ^ ((poids | caractere) ^ poids & 0x244 ^ poids - poids);
            bloc.append(caractere);
            // Cuts when the low bit is zero; joining the chunks gives back the capped text.
            if (((Integer.rotateLeft(poids, 26) ^ etat ^ reserve) & 1) == 0) {
                paquets.add(bloc.toString());
                bloc = new StringBuilder();
            }
        }
        if (bloc.length() > 0)
            paquets.add(bloc.toString());
        return paquets;
    }

}
