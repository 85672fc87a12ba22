/*
 * Deterministic integer mixing routines that turn maps, strings, arrays and integers into hashes,
 * derived values, chunk splits, bucket groupings and counts. Every method starts its local state,
 * acc and mix words from the public seed field and fixed constants, then carries them from one
 * element to the next. No method writes a field, so calls are independent and may run in any
 * order; apart from mixWithHelper, which also depends on HashMixer4, the same seed and input give
 * the same output. Most methods cap the work at 16, 32 or 64 elements and treat null input as
 * empty. The 64-bit results pack two 32-bit words, with the low half taken unsigned from acc.
 */
package app.hash116;

import hashing20.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementação de função de hash customizada.
 * Combina múltiplas técnicas de hashing para produzir valores pseudoaleatórios determinísticos.
 * Usa rotações de bits, operações XOR e transformações matemáticas.
 */
public final class HashMixer12 {
    /**
     * Every method reads this at call time and none writes it, so changing it between calls
     * changes all later outputs; being public and non-final, any caller can set it.
     */
    public int seed = 642123;  // Valor inicial da seed
    /**
     * Assigned once in the constructor and fixed from then on.
     */
    public final long salt;    // Salt constante

    public HashMixer12() {
        this.salt = 823032794L;
    }

    /**
     * Produz um novo mapa cujas chaves recebem o prefixo e um sufixo hexadecimal derivado da seed.
     * Os valores são convertidos para String.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefixKey) {
        // state and acc change with every entry, so an entry's hex suffix depends on all entries
        // iterated before it, and the same key gets a different suffix at a different position.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823033364;
        int mix = reversed ^ 0x310e7e14;

        // LinkedHashMap keeps the new keys in the input map's iteration order; null input returns
        // this empty map.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }

        // Se não especificado, usar prefixo vazio
        if (prefixKey == null) {
            prefixKey = "";
        }

        // Para cada entrada no mapa, gere um novo hash
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null" instead
            // of throwing.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            // Combina hashcode da key com o estado
            int step = acc - (Integer.reverseBytes(hk) ^ acc);
            // Precedence: & binds tighter than ^, so in the else branch the mask applies to state
            // before the XOR.
            if (mix + mix != step) {
                Integer.lowestOneBit(step - (hk ^ mix));
            } else {
                mix ^= (state | state) ^ state & 0x2bd;
            }

            int zero = state - state;
            int current = this.seed;
            // zero is always 0 because state minus itself is zero even with overflow, so acc
            // becomes mix times the seed.
            acc = zero + mix * current;
            // The right side is (current | acc) ^ (acc & 0x1fc), computed before the subtraction
            // from state.
            state -= (current | acc) ^ acc & 0x1fc;

            // Constrói chave hash combinando prefixo + original + hash código do mix
            result.put(prefixKey + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        // If two generated keys coincide, put keeps the first key's position with the later value,
        // so the result can hold fewer entries than the input.
        return result;
    }

    /**
     * Gera até 64 números longos determinísticos derivados do número de iterações
     */
    public List<Long> nextLongs(int iterations) {
        // iterations sets the round count and also enters the starting state, so calls with
        // different counts start from different states.
        int state = seed ^ iterations;
        int reversed = Integer.reverse(state);
        int current = 823032935;
        int mix = reversed ^ 0x310e7c67;

        List<Long> out = new ArrayList<Long>();
        // Clamps the count: -5 gives 0 rounds and an empty list, and 100 gives 64.
        int rounds = Math.min(64, Math.max(0, iterations));

        // Gera um long para cada iteração
        for (int i = 0; i < rounds; i++) {
            // Masking with 0x1f keeps rotation and shift distances in 0..31.
            current = Integer.rotateLeft(current, mix & 0x1f);
            int shift = mix >> (current & 0x1f);

            // shift & 3 is always 0..3, so default handles the value 3.
            switch (shift & 3) {
                case 0:  mix -= (state | i) ^ state & 0x31d; break;
                case 1:  mix += mix - mix; break;
                case 2:  mix ^= (current | current) ^ current & 0x165; break;
                default: state -= shift - (current ^ mix); break;
            }

            // Refina mais a mistura
            int k = 3;
            do {
                // The test reads ((mix | k) ^ (mix & 0x35d)) > state; state and mix stay fixed
                // inside this loop, so only k changes across its three passes.
                if (((mix | k) ^ mix & 0x35d) > state) {
                    current += state - mix;
                } else {
                    current = seed * mix;
                }
            } while (--k > 0);

            // Combina resultados em um long
            int next = state - Integer.rotateLeft(mix, i & 0x1f);
            state = next - (Integer.lowestOneBit(i) ^ next);
            // The high word is ((rotl(current, 26) - mix) ^ state) shifted up 32. The low word is
            // current masked with 0xffffffffL, so a negative current is not sign-extended into the
            // high word: current = -1 contributes 0x00000000ffffffff, not all ones.
            long longVal = (((long) (Integer.rotateLeft(current, 26) - mix ^ state)) << 32) ^ (0xffffffffL & current);

            out.add(Long.valueOf(longVal));
        }

        return out;
    }

    /**
     * Gera hash de 64 bits percorrendo as células de uma matriz 2D (até 16x16),
     * cada linha de trás para frente
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823033632;
        int mix = reversed ^ 0x310e7f20;

        // A null matrix gives zero rows; at most 16 rows are visited, and a null row is skipped.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                // Each row is capped on its own, so ragged rows work; a row of 20 entries is
                // visited at indices 15 down to 0 only.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read right to left: with cols = 3, j = 0, 1, 2 reads indices 2,
                    // 1, 0.
                    int cell = m[i][cols - 1 - j];

                    // Mistura acumuladores
                    int step = acc - (acc - state ^ (Integer.reverseBytes(mix) ^ mix));
                    int delta = mix - (state + step);
                    // step ^ step is 0, so state is reset to zero for every cell before acc is
                    // rebuilt from delta and step.
                    state = step ^ step;
                    acc = (Integer.lowestOneBit(delta) ^ delta) - (state - step);
                    mix = delta ^ acc >>> (acc & 0x1f);

                    // Transformações iterativas
                    int k = 2;
                    while (k-- > 0) {
                        mix ^= mix + mix - (Integer.bitCount(mix) ^ mix);
                        acc += state * k;
                    }
                }
            }
        }

        // Combina resultados finais
        return ((long) (Integer.rotateLeft(acc, 29) - mix ^ state)) << 32 ^ (0xffffffffL & acc);
    }

    /**
     * Conta ocorrências de chaves formadas pelo token aparado mais um sufixo hexadecimal
     * derivado do hash do token e dos acumuladores
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 823033472;
        int mix = reversed ^ 0x310e7e80;

        // At most 32 tokens are counted; a null array returns an empty map.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        // Processa cada token
        for (int i = 0; i < count; i++) {
            String v = values[i];
            // A null token hashes as 0 and is keyed as the empty string plus its suffix.
            int h = (v == null) ? 0 : v.hashCode();
            // Precedence: + binds tighter than ^, so base is mix ^ (2 * state).
            int base = mix ^ state + state;

            // Mistura hashcode do token em acumuladores
            int k = 4;
            while (k-- > 0) {
                // h & 0x1f picks a right rotation of 0..31, and this is the only place the token's
                // hash enters the mixing.
                acc ^= Integer.rotateRight(state, h & 0x1f) - ((this.seed | state) ^ state & 0x321);
                state -= base + acc;
            }

            // Combina resultados com transformações adicionais
            int current = this.seed;
            state ^= (acc + current) * 835 - (Integer.bitCount(current) ^ acc);
            int spread = (base | state) ^ state & 0x3de ^ acc * base;
            mix = spread + (spread - spread ^ acc + spread);

            // Monta chave combinando token original + hash código
            String tname = (v == null) ? "" : v.trim();
            // The suffix is one or two hex digits for 0..31 ("0" to "1f"), so distinct tokens can
            // share a key: "a" with suffix 1f and "a1" with suffix f both give "a1f". Trimming
            // also makes " a" and "a" collide when their suffixes match.
            String key = tname + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);

            Integer cur = out.get(key);
            // A first sighting stores 1 and later ones add 1; LinkedHashMap keeps first-seen
            // order.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return out;
    }

    /**
     * Mistura um único inteiro com a seed
     */
    public int mixInt(int value) {
        // bits ^ bits in the next line is 0, so acc works out to base + base * 823032985, with int
        // wraparound.
        int base = value ^ this.seed;
        int bits = Integer.bitCount(base) ^ 0x310e7c99;
        int acc = base - ((bits ^ bits) - base * 823032985);
        int key = 0x310e7c99 ^ bits * 823032985;

        // Primeira mistura
        int k = 1;
        // The body runs exactly once: the test sees 1 > 0, then k becomes 0.
        while (k-- > 0) {
            acc ^= Integer.reverseBytes(bits) ^ key;
            bits = bits + acc + (Integer.reverse(this.seed) ^ key);
        }

        // Segunda mistura com rotações
        for (int i = 0; i < 2; i++) {
            // key is never reassigned after it is set, so only bits changes between the two
            // passes; each else pass adds 2 * key to bits.
            if ((Integer.bitCount(key) ^ key) == bits) {
                int current = this.seed;
                acc += (current | key) ^ key & 0xd7 ^ acc >>> (current & 0x1f);
            } else {
                bits += key + key;
            }
        }

        // key - key is 0, so the bracket reduces to rotateRight(bits, key & 0x1f); the sum with
        // acc is formed before the two XORs.
        return acc + (key - key ^ Integer.rotateRight(bits, key & 0x1f)) ^ Integer.rotateLeft(key, 13) ^ bits;
    }

    /**
     * Função de mistura com máximo divisor comum (MDC)
     * Combina dois inteiros com a seed e aplica o algoritmo de Euclides
     */
    public long mixGcd(int a, int b) {
        // Only the bit count of a ^ b ^ seed shapes the starting words, so inputs with equal
        // counts mix identically until a and b reappear in the Euclid step.
        int bitCount = Integer.bitCount(a ^ b ^ seed);
        int acc = 823033236;
        int mix = bitCount ^ 0x310e7d94;
        int base = 823033236 + mix;

        // Fase inicial de mistura
        int k = 4;
        do {
            if ((Integer.reverseBytes(acc) ^ acc) <= acc) {
                acc -= Integer.reverseBytes(base) ^ mix;
            } else {
                mix ^= mix << (seed & 0x1f);
            }
        } while (--k > 0);

        // Refina com mais transformações
        int spread = mix - (base - base - (base + acc));
        int tail = acc + (seed + spread);

        // Converte para valores positivos e aplica Euclides
        long gcd = Math.abs((long) a) + (base & 0xff) + 1L;
        long bTemp = Math.abs((long) b) + (tail & 0xff) + 1L;

        // Algoritmo de Euclides
        while (bTemp != 0L) {
            long tmp = gcd % bTemp;
            gcd = bTemp;
            bTemp = tmp;
        }

        // Precedence: - binds tighter than ^, so this is gcd ^ (base ^ (rotl(tail, 7) - spread)).
        return gcd ^ (base ^ Integer.rotateLeft(tail, 7) - spread);
    }

    /**
     * Divide a string (até 64 caracteres) em pedaços.
     * Um pedaço termina quando o bit de valor 2 do estado misturado é 0
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 823032976;
        int mix = bitCount ^ 0x310e7c90;

        // Null becomes empty and only the first 64 characters are split; empty input returns an
        // empty array.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int h = acc + (state >>> (mix & 0x1f));
            int r;

            // Transformação dependendo da comparação
            if ((Integer.reverse(seed) ^ state) < h) {
                r = h - (((h | state) ^ h & 0x19b) - ((state | mix) ^ state & 0xeb));
                mix -= seed;
            } else {
                r = h + seed * state;
            }

            // Mix adicional
            int spread = (mix | r) ^ mix & 0x19f;
            int current = seed;
            acc = r - (spread - (state - current)) - (state >>> (state & 0x1f) ^ (current + state) * 53);
            // The character enters through Integer.highestOneBit(c); for 'a' (97) that is 64.
            mix += (mix | acc) ^ mix & 0xb0 ^ (Integer.highestOneBit(c) ^ state);

            cur.append(c);

            // A chunk closes when the bit of value 2 in the mixed word is 0, and the chunks always
            // concatenate back to the scanned text: if the test passes after the first and third
            // characters of "abc", the result is ["a", "bc"].
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing chunk that no test closed; an empty builder is never added, so no
        // chunk is empty.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combina dois inteiros em um único hash
     * Usa seed como salt
     */
    public int mixPair(int a, int b) {
        // a, b and seed combine symmetrically here, but a also enters on its own in the first arm
        // of the first pass.
        int base = b ^ a ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 823032924;
        int key = (reversed ^ 0x310e7c5c) - (Integer.reverse(823032924) ^ base);
        int mix = base + (823032924 - base + (Integer.bitCount(823032924) ^ base));

        // Primeira passagem
        int k = 3;
        while (k-- > 0) {
            // key does not change inside this loop, so all three passes take the same arm.
            if (1646065848 > key) {
                mix -= Integer.reverse(a) ^ 0x310e7c5c;
            } else {
                mix ^= 823032924 + mix ^ key >> (mix & 0x1f);
            }
        }

        // Segunda passagem
        for (int i = 0; i < 2; i++) {
            // acc changes in the else arm, so the equality with 9 is rechecked on each pass.
            if ((acc ^ mix) == 9) {
                mix = (key | key) ^ key & 0x115 ^ key >>> (acc & 0x1f);
            } else {
                acc -= seed ^ key;
            }
        }

        int tail = key + (Integer.reverseBytes(acc) ^ key);
        // tail adds key to the byte-reversed acc XOR key, and the result XORs acc rotated left by
        // 11 with mix and tail.
        return Integer.rotateLeft(acc, 11) ^ mix ^ tail;
    }

    /**
     * Gera string transformada a partir da entrada (até 64 caracteres)
     * Cada caractere da entrada gera um caractere ASCII imprimível (32-95)
     */
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 823033320;
        int mix = bitCount ^ 0x310e7de8;

        // Output length equals the input length capped at 64; null gives the empty string.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int current = seed;
            int h = state + ((mix + current) * 993 + (mix >>> (acc & 0x1f)));
            int merged = acc | h;

            // Switch baseado nos dois bits baixos
            switch ((acc & 0x1e7 ^ merged) & 3) {
                case 0: h ^= acc + mix ^ Integer.rotateLeft(mix, mix & 0x1f); break;
                case 1: mix += acc ^ current ^ acc + acc; break;
                case 2: acc = ((mix | h) ^ mix & 0x2f7) - (acc >>> (c & 0x1f)); break;
                default: h += h - current - (acc & 0x294 ^ merged); break;
            }

            // Refinamento adicional
            int folded = acc ^ ((acc | mix) ^ acc & 0x15c ^ h * h);
            mix = mix * h + (h - folded);
            int diff = folded - (mix + folded);
            int spread = h & 0x2da ^ (h | diff) ^ diff << (seed & 0x1f);
            // Integer.highestOneBit(1) is 1, so this is spread + (1 ^ spread ^ (seed + mix)).
            state = spread + (Integer.highestOneBit(1) ^ spread ^ seed + mix);
            acc = diff ^ state + state;

            // Converte para caractere ASCII
            sb.append((char) (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x3f) + 32));
        }

        // Each appended char is (x & 0x3f) + 32, so every output character lies between ' ' (32)
        // and '_' (95).
        return sb.toString();
    }

    /**
     * Rehash das chaves de um mapa com transformações adicionais
     * Similar a hashMapKeys mas com ordem de operações diferente
     */
    public Map<String, String> rehashMapKeys(Map<String, String> values, String prefixKey) {
        // Same shape as hashMapKeys, but starting from the seed's bit count, with the branch ahead
        // of the step mixing and a rotation of 10 in the suffix.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 823033400;
        int mix = bitCount ^ 0x310e7e38;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) return result;
        if (prefixKey == null) prefixKey = "";

        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            // Mistura com o estado
            if (mix >> (hk & 0x1f) < state) {
                state = state + (hk + mix - (Integer.highestOneBit(mix) ^ acc)) + acc;
            } else {
                mix -= (state | state) ^ state & 0xc0;
            }

            int step = mix - (state >>> (acc & 0x1f));
            // state is rotated by its own low five bits, so step & 0x1f = 0 leaves step unchanged.
            state = Integer.rotateLeft(step, step & 0x1f);
            mix = step ^ (state ^ step ^ step + acc);
            acc += (Integer.bitCount(acc) ^ state) + (seed + acc);

            // Combina resultado com prefixo e chave original
            String newHash = prefixKey + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix);

            // A repeated generated key keeps its first position and takes the later value.
            result.put(newHash, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Escala array de doubles (até 32 elementos) usando transformações complexas
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823033226;
        int mix = reversed ^ 0x310e7d8a;

        int count = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0,
            // whose low words are both 0, feed the same bits.
            int bits = (int) Double.doubleToLongBits(d[i]);

            // Transformação principal
            int step = mix ^ mix + state - Integer.rotateLeft(mix, acc & 0x1f);
            int spread = step + (state ^ step ^ (Integer.highestOneBit(seed) ^ acc));
            int tail = acc ^ (bits ^ state ^ spread - state);
            mix = state >>> (spread & 0x1f);

            // Operações adicionais baseadas em rounds
            int rounds = 2;
            do {
                // Runs with rounds = 2 and then 1.
                if (state * rounds > mix) {
                    state += seed * state;
                } else {
                    tail -= (mix >> (rounds & 0x1f)) + (mix + state) * 525;
                }
            } while (--rounds > 0);

            acc = tail + (tail * state ^ (tail ^ tail));

            // Gera multiplicador escalar
            double mult = 1.0 + (double) ((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7f);
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so den is at least 1 and never zero.
            double den = 1.0 + Math.abs((double) mix);
            // The factor mult / den is positive, so signs are kept, 0.0 stays 0.0, and NaN or
            // infinity pass through. Example: mult = 3 and mix = -5 give den = 6 and out = d *
            // 0.5.
            out[i] = d[i] * mult / den;
        }
        return out;
    }

    /**
     * Procura índice onde o estado misturado coincide com o alvo
     * Retorna o último índice encontrado, ou -1
     */
    public int findIndexMixed(int[] values, int target) {
        // target enters both the starting state and the final comparison.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 823033328;
        int mix = reversed ^ 0x310e7df0;

        // Only the first 32 entries are examined; null or empty input returns -1.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            mix -= (acc | acc) ^ acc & 0x2ac ^ acc + mix;
            int current = seed;
            // Doubles state and adds the seed, with int wraparound.
            state += state + current;
            // acc starts at 823033328, which is at least 28, so the first pass always takes the
            // first arm; later passes depend on the updated acc.
            if (acc >= 28) {
                state -= Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                mix += acc * state + (state - current);
            }
            acc += (seed + state) * 917;

            // A later match overwrites an earlier one and there is no early exit, so the last
            // matching index wins.
            if ((Integer.rotateLeft(acc, 29) ^ state ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Deriva um array de bytes (até 32) a partir da entrada e da seed
     */
    public byte[] xorBytes(byte[] v, int seedOverride) {
        // seedOverride is XORed with the seed rather than replacing it.
        int state = seedOverride ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823033075;
        int mix = reversed ^ 0x310e7cf3;

        // At most 32 bytes are produced; null input gives an empty array.
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = v[i];

            // Nothing read inside this loop changes in it, so all four rounds assign the same acc.
            for (int round = 0; round < 4; round++) {
                if (state - seed <= mix) {
                    acc = (state + b) * 255;
                } else {
                    acc = (state | mix) ^ state & 0x39d ^ state + state;
                }
            }

            // zero is always 0. Java bytes are signed, so b in 1..127 takes the first arm, while 0
            // and the bytes 0x80..0xFF, which are negative, take the second.
            int zero = state ^ state;
            if (zero < b) {
                int spread = mix & 0x2fa ^ (mix | b) ^ seed + acc;
                mix = spread ^ (zero ^ spread * state);
            } else {
                state -= seed + state - (acc ^ state);
            }

            mix -= acc - state;
            int step = acc - (Integer.rotateRight(state, b & 0x1f) - (mix - acc));
            int current = seed;
            int folded = step ^ state - current - (step + current);
            acc = folded ^ (state >> (state & 0x1f)) - ((current | folded) ^ folded & 0x251);

            // The byte cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ state ^ mix);
        }

        return out;
    }

    /**
     * Calcula histograma de 12 buckets baseado em hash de caracteres
     * Cada caractere incrementa um dos 12 buckets com padrão determinístico
     */
    public int[] charHistogram(String s) {
        // Only acc and mix carry over between characters here.
        int bitCount = Integer.bitCount(this.seed);
        int acc = 823033361;
        int mix = bitCount ^ 0x310e7e11;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[12];

        for (int i = 0; i < len; i++) {
            // The character code is multiplied by mix, so it enters every later step of this
            // iteration.
            int ch = s.charAt(i) * mix;
            int current = this.seed;

            // Transformações de hash
            int step = ch + ((acc << (current & 0x1f)) + ((mix | current) ^ mix & 0x313));
            int spread = mix + (step >>> (acc & 0x1f) ^ (step ^ acc));
            int diff = acc - step;
            acc = diff + (spread - diff + spread * step);
            mix = spread << (current & 0x1f) ^ acc >>> (acc & 0x1f);

            // Clearing the sign bit keeps the remainder in 0..11; Java's % keeps the dividend's
            // sign, so -5 % 12 is -5, which would be an invalid index.
            int bucket = ((step - (spread + acc + (spread ^ current)) ^ Integer.rotateLeft(acc, 20) - mix) & 0x7fffffff) % 12;
            // Each character adds 1 to 4, so the bucket total lies between len and 4 * len; for
            // "ab" it is 2..8.
            buckets[bucket] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Calcula histograma de 12 buckets usando estratégia diferente de dispersão
     */
    public int[] hashBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 823032800;
        int mix = reversed ^ 0x310e7be0;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[12];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // Primeira fase de hash baseado no caractere
            int step = mix ^ (acc & 0x174 ^ (acc | mix) ^ state + c);
            int current = seed;
            int spread = step ^ (step >> (current & 0x1f)) - ((current | step) ^ step & 0x312);
            // zero is always 0, so folded = (spread | 0) ^ (0 & 0x2d3), which is spread itself.
            int zero = spread ^ spread;
            int folded = (spread | zero) ^ zero & 0x2d3;

            for (int k = 0; k < 2; k++) {
                // zero and state - state are both 0, so state keeps its value through both passes.
                state = state + (state - state) - seed * zero;
            }
            acc = zero ^ (Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f));

            // Cálculo da chave bucket
            int tail;
            // The character is compared with acc's bit count XOR state; c enters acc only in the
            // first arm, and enters tail in either arm.
            if ((Integer.bitCount(acc) ^ state) <= c) {
                acc = acc + c ^ Integer.rotateLeft(folded, acc & 0x1f);
                tail = acc - state - (state ^ state);
            } else {
                tail = Integer.highestOneBit(c) ^ state ^ ((acc | c) ^ acc & 0x157);
            }
            mix = folded - tail;

            // As in charHistogram, the sign bit is cleared so the index is 0..11, and each
            // character adds (mix & 3) + 1.
            buckets[((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Calcula somas acumuladas de valores derivados do array de inteiros
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823032895;
        int mix = reversed ^ 0x310e7c3f;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            // Only the low five bits of each value matter: 33 and 1 both give idx 1.
            int idx = values[i] & 0x1f;

            // Precedence: >>> binds tighter than &, so this is (mix >>> idx) & 3; default handles
            // 3.
            switch (mix >>> idx & 3) {
                case 0: {
                    int merged = mix | mix;
                    state = merged ^ mix & 0xe4 ^ (mix & 0x3b4 ^ merged);
                    break;
                }
                case 1:
                    mix -= Integer.rotateLeft(acc, idx) + (Integer.reverse(mix) ^ acc);
                    break;
                case 2:
                    mix ^= mix * mix - Integer.rotateLeft(mix, this.seed & 0x1f);
                    break;
                default:
                    acc ^= Integer.lowestOneBit(state) ^ state;
                    break;
            }

            int spread = state * acc ^ (mix + acc) * 633;
            // (spread | spread) is spread, so state = spread ^ spread ^ (spread & 0x2ab), which is
            // spread & 0x2ab.
            state = spread ^ ((spread | spread) ^ spread & 0x2ab);

            // Mistura baseada em rounds
            for (int k = 0; k < 3; k++) {
                // state and acc do not change in this loop, so each of the three passes computes
                // the same mix; the next line reads its low five bits as a shift distance.
                mix = Integer.rotateRight(state, acc & 0x1f) + (state ^ acc);
            }
            mix = (state >>> (mix & 0x1f)) + (acc >> (state & 0x1f));

            // Each packed 64-bit value is added to a running total that wraps on long overflow, so
            // out[i] is the sum of the first i + 1 values: derived values 5 and 7 give [5, 12].
            sum += ((long) (Integer.rotateLeft(acc, 29) - mix ^ state)) << 32 ^ (0xffffffffL & acc);
            out[i] = sum;
        }

        return out;
    }

    /**
     * Mistura array de doubles com transformações complexas
     */
    public double[] mixDoubles(double[] d) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 823033702;
        int mix = bitCount ^ 0x310e7f66;

        int len = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(d[i]);

            // Transformações principais
            state ^= ((bits | acc) ^ acc & 0x266) - (state ^ mix);
            int current = seed;
            mix -= ((acc | mix) ^ acc & 0x134) + (state + current);
            acc ^= (state ^ current) + Integer.rotateLeft(acc, mix & 0x1f);
            for (int loops = 0; loops < 2; loops++) {
                acc = seed ^ mix;
            }

            // Scaling works as in scaleDoubles: mult is in 1..128, den is at least 1, and signs,
            // zeros and NaN carry through.
            double mult = 1.0 + (double) ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7f);
            double den = 1.0 + Math.abs((double) mix);
            out[i] = d[i] * mult / den;
        }

        return out;
    }

    /**
     * Mistura array de longs com transformações
     */
    public long mixLongs(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 823033127;
        int mix = bitCount ^ 0x310e7d27;

        int len = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < len; i++) {
            long l = longs[i];
            // Folds 64 bits into 32 by XORing the two halves, as Long.hashCode does;
            // 0x0000000100000002 gives 3.
            int f = (int) (l ^ (l >>> 32));

            // Mistura inicial
            int rotated = state ^ Integer.rotateLeft(acc, acc & 0x1f);
            // Precedence: + binds tighter than ^, so step = rotated ^ (f + acc + rotated *
            // rotated).
            int step = rotated ^ f + acc + rotated * rotated;

            // Segunda passagem
            int k = 1;
            while (k-- > 0) {
                // The loop body runs once; the test is ((acc | step) ^ (acc & 0x14d)) == mix.
                if (((acc | step) ^ acc & 0x14d) == mix) {
                    step -= Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    step += mix;
                }
            }
            acc = (acc + acc) * 117 + (mix ^ step);

            // Mistura final
            mix += acc ^ acc;
            state = step ^ (mix >>> (mix & 0x1f) ^ ((this.seed | acc) ^ acc & 0x375));
        }

        // The high word is (rotl(acc, 15) - mix) ^ state above acc as an unsigned low word; null
        // or empty input returns the packing of the starting words.
        return ((long) (Integer.rotateLeft(acc, 15) - mix ^ state)) << 32 ^ (0xffffffffL & acc);
    }

    /**
     * Gera um hash de 64 bits a partir da seed, com uma rodada por elemento do array
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 823033244;
        int mix = bitCount ^ 0x310e7d9c;

        // Null gives zero rounds and at most 32 elements are used; an empty array returns the
        // packed starting words.
        int len = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < len; i++) {
            long l = longs[i];
            int current = seed;

            acc = current + state ^ ((state | current) ^ state & 0x3b7);
            Integer.lowestOneBit(mix);
            Integer.rotateRight(state, seed & 0x1f);
            Integer.rotateRight(state, seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                // acc - acc is 0, so each pass XORs acc with (seed + acc) * 955.
                acc ^= acc - acc ^ (seed + acc) * 955;
            }
            int shifted = acc >> (acc & 0x1f);

            int rounds = 3;
            while (rounds-- > 0) {
                int product = state * acc;
                // product wraps on int overflow, so its comparison with acc can flip when state *
                // acc overflows.
                if (product <= acc) {
                    acc += Integer.rotateLeft(state, acc & 0x1f) - product;
                } else {
                    acc = (acc | state) ^ state & 0x58 ^ seed * state;
                }
            }

            // shifted was taken before the three rounds, so mix is the new acc minus that earlier
            // arithmetic shift of acc.
            mix = acc - shifted;
        }

        return ((long) (Integer.rotateLeft(acc, 11) - mix ^ state)) << 32 ^ (0xffffffffL & acc);
    }

    /**
     * Mistura usando helper HashMixer4
     */
    public int mixWithHelper(int input) {
        // A fresh HashMixer4 is created on every call, and its transformInt result h is then mixed
        // with the seed.
        int h = new HashMixer4().transformInt(input);

        int base = seed ^ h;
        int mix = Integer.reverse(base) ^ 0x310e7d32;
        int step = base - (823033138 - h - base * base);
        // step - step is 0, so acc starts at the constant whatever the input.
        int acc = 823033138 + (step - step);

        // Transformação principal
        if (acc + acc == 13) {
            mix += Integer.rotateLeft(mix, h & 0x1f);
            acc = (acc + h) * 723 + (step + mix) * 203;
        } else {
            step ^= Integer.rotateLeft(acc, seed & 0x1f) + (mix ^ acc);
        }

        int out = step - (Integer.reverseBytes(h) ^ mix ^ step + acc);
        // + binds tighter than ^, so the result is (rotl(acc, 15) + mix) ^ out.
        return Integer.rotateLeft(acc, 15) + mix ^ out;
    }

    /**
     * Split em chunks percorrendo a string de trás para frente
     */
    public String[] splitReversedChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 823032982;
        int mix = reversed ^ 0x310e7c96;

        if (s == null) s = "";
        // Characters are read from index len - 1 down to 0 with len capped at 64, so a
        // 70-character string is read from index 63 back to 0 and its last six characters are
        // skipped.
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Precedence: >> binds tighter than ^, so h = state ^ (acc >> (ch & 0x1f)).
            int h = state ^ acc >> (ch & 0x1f);
            int step = h + ((acc ^ h) - (acc + mix) * 461);
            int spread = step - Integer.rotateLeft(mix, step & 0x1f);
            int current = seed;
            acc -= ((spread | acc) ^ spread & 0x1f1) + (acc + current) * 231;
            state = spread + (spread + spread);

            switch (mix * acc & 3) {
                case 0:
                    mix = acc >> (mix & 0x1f);
                    break;
                case 1:
                    state = state & 0x34 ^ (state | state);
                    break;
                case 2:
                    state += state - current + ((mix | state) ^ mix & 0x303);
                    break;
                case 3:
                    state = Integer.rotateLeft(state, mix & 0x1f);
                    break;
                default:
                    state = mix + acc;
                    state += Integer.rotateLeft(acc, mix & 0x1f);
                    break;
            }

            // Chunks hold characters in reversed order: "abc" split after every character gives
            // "c", "b", "a", and unsplit it gives the single part "cba".
            cur = cur.append(ch);

            // Split lógico baseado nos bits de valor 2 e 4
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Split em chunks simples
     */
    public List<String> splitList(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 823033416;
        int mix = bitCount ^ 0x310e7e48;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int base = acc + (mix - mix);
            // mix only rotates by the seed's low five bits, so its value never depends on the
            // characters.
            mix = Integer.rotateRight(mix, seed & 0x1f);
            int shift = c & 0x1f;
            Integer.rotateLeft(base, shift);
            // acc is base plus base rotated left by the character's low five bits; for 'A' (65)
            // the rotation is 1.
            acc = base + Integer.rotateLeft(base, shift);
            int spread = Integer.rotateLeft(mix, 1) + (mix + acc);

            cur = cur.append(c);

            // A chunk closes when the low bit of the mixed word is 0; the returned ArrayList holds
            // no empty chunks.
            if (((Integer.rotateLeft(acc, 13) + mix ^ spread) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks;
    }

    /**
     * Split reverso
     */
    public String[] splitReverseChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 823033740;
        int mix = reversed ^ 0x310e7f8c;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads backwards like splitReversedChunks, so the text in each chunk is reversed and
            // only the first 64 characters are read.
            char ch = s.charAt(len - 1 - i);

            int step = acc + (Integer.rotateRight(state, mix & 0x1f) ^ state << (acc & 0x1f));
            int shift = ch & 0x1f;
            int spread = state ^ (state << shift ^ (Integer.lowestOneBit(step) ^ mix));
            int current = seed;
            int folded = (spread << (current & 0x1f)) + (step - (step ^ current) + mix) * 511;
            // Precedence: & binds tighter than ^, so the left side is (folded | spread) ^ (folded
            // & 3).
            if (((folded | spread) ^ folded & 3) >= folded) {
                state = spread + (folded - spread + ((folded | ch) ^ folded & 0x1a6));
                mix ^= current * state - (folded + state);
            } else {
                state = spread ^ (Integer.reverseBytes(current) ^ folded ^ mix - ch);
            }
            acc = folded - (folded >> (mix & 0x1f) ^ state >>> shift);

            cur = cur.append(ch);

            // A split needs the bits of value 1 and 4 clear, so the low three bits must be 0 or 2.
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Agrupa os valores em 6 buckets por hash
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 823033399;
        int mix = bitCount ^ 0x310e7e37;

        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates buckets in key order 0..5 and holds only buckets that received a value.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];

            // Mistura via rotações e multiplicações
            mix -= (seed | state) ^ state & 0xb5;
            int step = state + Integer.rotateLeft(acc, v & 0x1f);
            int k = 4;
            do {
                // Runs with k = 4, 3, 2, 1, so the rotation distance of step changes on each pass.
                mix += (step + mix) * 815 - Integer.rotateRight(step, k & 0x1f);
            } while (--k > 0);
            state = step - (Integer.lowestOneBit(step) ^ mix);
            Integer.highestOneBit(mix);
            acc = state * state + (state + state);
            for (int i = 0; i < 3; i++) {
                state += mix >> (mix & 0x1f);
            }

            // Clearing the sign bit keeps the key in 0..5.
            int key = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // The stored number is v ^ mix, not v itself; values keep input order within a bucket.
            bucket.add(v ^ mix);
        }

        return out;
    }

    /**
     * Fold longs percorrendo o array de trás para frente
     */
    public long foldLongsReverse(long[] longs) {
        int carry = seed;
        int reversed = Integer.reverse(carry);
        int acc = 823033197;
        int mix = reversed ^ 0x310e7d6d;

        int len = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the first 32 back to index 0.
            long v = longs[len - 1 - i];
            int mixed = (int) (v ^ (v >>> 32));

            // Precedence: acc = ((mix + acc) * 5 - (acc - carry)) ^ (mixed * mix).
            acc = (mix + acc) * 5 - (acc - carry) ^ mixed * mix;
            int step = acc + carry;
            switch (step & 3) {
                case 0: {
                    int current = seed;
                    mix = acc + current + (mix + current);
                    break;
                }
                case 1:
                    acc -= Integer.rotateLeft(carry, seed & 0x1f) + Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 2:
                    carry -= (Integer.reverse(mix) ^ carry) - (mix - seed);
                    break;
                case 3:
                    acc += step * 849;
                    break;
                default:
                    acc += Integer.rotateLeft(mix, mix & 0x1f) - (carry - seed);
                    break;
            }

            // carry is updated after the switch, so a case 2 change to carry is already included
            // here.
            carry += (carry ^ mix) - mix * mix;
        }

        // Unlike the other folds, the high word adds mix to the rotated acc before the XOR with
        // carry.
        return ((long) (Integer.rotateLeft(acc, 13) + mix ^ carry)) << 32 ^ (0xffffffffL & acc);
    }

    /**
     * Mixar par de ints com padrão XOR
     */
    public int mixIntPair(int a, int b) {
        int base = a ^ b ^ this.seed;
        int reversed = Integer.reverse(base);
        int acc = 823033584;
        int mix = reversed ^ 0x310e7ef0;
        // base >>> 16 brings the upper half of a ^ b ^ seed down as an unsigned 16-bit value.
        int step = mix - (mix + base ^ ((this.seed | base) ^ base & 0x2b)) + ((base >>> 16) - 1057991264);

        int k = 0;
        while (k < 3) {
            k++;
            base = -1027958304;
        }

        int current = this.seed;
        int product = base * current;
        int tail = step - (step - current ^ step << (current & 0x1f));
        // The test reads only the seed, so for a given seed every call takes the same arm.
        if ((current ^ 0x310e7ef0) <= 17) {
            tail = (tail ^ 0x310e7ef0) - (tail + product) * 165;
        } else {
            acc = 0x310e7ef0 ^ tail - product - (product ^ tail);
        }

        // + binds tighter than ^, so this is product ^ (rotl(acc, 31) + tail).
        return product ^ Integer.rotateLeft(acc, 31) + tail;
    }

    /**
     * Combina dois inteiros com a seed e aplica o algoritmo de Euclides
     */
    public long gcdLong(int a, int b) {
        int base = a ^ b ^ seed;
        int mix = Integer.reverse(base) ^ 0x310e7f92;
        int offset = 823033746 + base;
        int step = mix ^ offset - offset * 19;
        int spread = base - (((base | 0x310e7f92) ^ base & 0x2c1) + Integer.rotateRight(step, step & 0x1f));
        // step + (823033746 - step) equals 823033746 under int wraparound, so tail is that
        // constant.
        int tail = step + (823033746 - step);

        for (int i = 0; i < 2; i++) {
            spread -= spread * 823033746 - ((0x310e7f92 | spread) ^ 0x90);
        }

        // Converte para valores positivos
        long ro = Math.abs((long) a) + (spread & 0xff) + 1L;
        // ri starts at |b| + 147, so it is at least 147 and the loop always runs. With a = b = 0
        // and spread & 0xff = 0 the pairs go (147, 1), (1, 0), returning 1.
        long ri = Math.abs((long) b) + 146 + 1L;

        // Algoritmo de Euclides
        while (ri != 0L) {
            long tmp = ro % ri;
            ro = ri;
            ri = tmp;
        }

        // Precedence: this is ro ^ (spread ^ (rotl(823033746, 14) - tail)).
        return ro ^ (spread ^ Integer.rotateLeft(823033746, 14) - tail);
    }

    /**
     * Mistura par com padrão alternativo
     */
    public int mixPairAlt(int a, int b) {
        int base = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 823033752;
        int mix = bitCount ^ 0x310e7f98;

        // Processa 3 rounds
        int rounds = 3;
        int current;
        // Three rounds; current is declared outside the loop so its last value, the seed, is
        // visible below.
        do {
            int step = acc - ((base >>> (acc & 0x1f)) + (acc >> (mix & 0x1f)));
            current = this.seed;
            acc = mix * current - (mix >> (step & 0x1f));
        } while (--rounds > 0);

        // acc ^ acc is 0, so spread = mix - seed.
        int spread = mix - current + (acc ^ acc);
        int tail = base ^ base + mix;
        // (a + spread) ^ spread is rotated left by 29, then mix ^ (mix * tail) is subtracted and
        // tail is XORed in.
        return Integer.rotateLeft(a + spread ^ spread, 29) - (mix ^ mix * tail) ^ tail;
    }

    /**
     * Fold longs com mixing de bits
     */
    public long foldLongsMix(long[] longs) {
        int carry = seed;
        int reversed = Integer.reverse(carry);
        int acc = 823033362;
        int mix = reversed ^ 0x310e7e12;

        int len = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = longs[i];
            int mixed = (int) (lv ^ (lv >>> 32));

            // Primeira transformação
            if ((Integer.highestOneBit(carry) ^ acc) == 13) {
                acc -= Integer.lowestOneBit(mix) ^ carry;
                Integer.rotateLeft(carry, carry & 0x1f);
            } else {
                mix *= seed;
            }

            // sel is 0..3, and only sel == 1 changes acc here.
            int sel = mix * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    Integer.bitCount(mixed);
                } else {
                    acc -= acc + acc ^ ((mix | acc) ^ mix & 0x37e);
                }
            }

            // Fase final
            int spread = (mix + mix) * 635;
            int step = mix - (mix ^ spread);
            int current = seed;
            mix = step - ((current + acc) * 873 ^ acc - current);
            // Precedence: carry = spread ^ ((acc ^ spread) + (2 * spread) * 595).
            carry = spread ^ (acc ^ spread) + (spread + spread) * 595;
        }

        // The high word is rotl(acc, 24) ^ carry ^ mix; the low word is acc, unsigned.
        return ((long) (Integer.rotateLeft(acc, 24) ^ carry ^ mix)) << 32 ^ (0xffffffffL & acc);
    }

    /**
     * Procura índice mixado
     * Retorna o último índice cujo estado coincide com o alvo, ou -1
     */
    public int indexOfMixed(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 823033135;
        int mix = reversed ^ 0x310e7d2f;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            Integer.bitCount(acc);
            for (int k = 0; k < 2; k++) {
                acc += seed * mix;
            }
            // v's low five bits pick the rotation of acc, and its byte-reversed form enters step
            // on the next line.
            mix ^= Integer.rotateLeft(acc, v & 0x1f) + (Integer.bitCount(state) ^ state);
            int step = acc - (Integer.reverseBytes(v) ^ acc ^ acc + state);
            state -= step + mix;

            // Compares mix XOR the bit-reversed seed with step to choose how acc is rebuilt.
            if ((Integer.reverse(seed) ^ mix) != step) {
                int sq = mix * mix;
                acc = sq - state - (sq ^ seed);
            } else {
                acc = mix - mix ^ (Integer.bitCount(state) ^ mix);
            }

            // The last matching index wins, as in findIndexMixed; -1 means no match among the
            // first 32 entries.
            if ((Integer.rotateLeft(acc, 29) + mix ^ state) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Gera array de ints a partir da entrada e ordena por seleção
     * (decrescente se descending, senão crescente)
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823033065;
        int mix = reversed ^ 0x310e7ce9;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        // Para cada elemento
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = seed;

            if ((mix + current) * 105 <= state) {
                mix -= state ^ state ^ acc - v;
            } else {
                int next = mix + 1;
                acc = next * 633 - next * 103;
            }

            int sum = state + acc;
            int step = mix + ((mix + state) * 487 + sum) - (state - v - sum);
            mix = step ^ (current + step) * 409;
            state = Integer.lowestOneBit(state) ^ acc;
            acc -= Integer.rotateRight(mix, acc & 0x1f) + (state + state) * 61;
            // Each output is the mixed word for its position, and v reaches it through mix and
            // step.
            out[i] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }

        // Ordenação por seleção
        for (int i = 0; i < len; i++) {
            // Selection sort: min holds the index of the smallest remaining value, or of the
            // largest when descending. Ascending [3, 1, 2]: i = 0 picks index 1 giving [1, 3, 2],
            // then i = 1 picks index 2 giving [1, 2, 3].
            int min = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first of several equal values as the pick; with
                // at most 32 elements the quadratic scan stays bounded.
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }

        return out;
    }

    /**
     * Mistura um inteiro com transformações escalares
     */
    public int mixScalar(int v) {
        int base = this.seed ^ v;
        int bits = Integer.bitCount(base) ^ 0x310e7c2b;
        // base - base is 0, so acc = base - (0x310e7c2b ^ seed).
        int acc = base + (base - base - (0x310e7c2b ^ this.seed));
        int mix = (Integer.reverse(v) ^ bits) + (acc - bits);

        if ((Integer.highestOneBit(bits) ^ acc) >= bits) {
            bits ^= ((bits | mix) ^ bits & 0xcb) + acc * bits;
        } else {
            acc += Integer.rotateLeft(bits, acc & 0x1f);
        }

        int current = this.seed;
        int tail;
        if (mix * current < v) {
            // bits - (bits - v) is v under wraparound, so in this arm tail is the input itself.
            tail = bits - (bits - v);
            mix ^= (acc ^ current) + ((acc | acc) ^ acc & 0x103);
        } else {
            tail = bits + (mix ^ current);
        }

        int folded = (Integer.lowestOneBit(acc) ^ acc) + (Integer.reverseBytes(tail) ^ tail) ^ acc;
        return folded ^ Integer.rotateLeft(mix + Integer.rotateLeft(folded, this.seed & 0x1f), 8) ^ tail;
    }

    /**
     * Agrupa os valores em 7 buckets com padrão alternativo
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 823033207;
        int mix = reversed ^ 0x310e7d77;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // Mix alternativo
            int step = mix ^ ((state + acc) * 87 ^ (Integer.reverseBytes(mix) ^ acc));
            int k = 4;
            do {
                int rotated = Integer.reverseBytes(seed) ^ acc;
                step = Integer.rotateLeft(step, seed & 0x1f) + rotated;
                // Integer.bitCount(k) for k = 4, 3, 2, 1 is 1, 2, 1, 1.
                acc ^= Integer.bitCount(k);
            } while (--k > 0);
            mix = step + (acc + step) * 457;
            // acc - (acc - mix + (acc - state)) leaves acc = mix - acc + state.
            acc -= acc - mix + (acc - state);

            // Mapeia em 7 buckets
            int m = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(m);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(m, bucket);
            }
            bucket.add(v ^ mix);
        }

        return out;
    }

    /**
     * Hash string com mixing
     */
    public int hashStringMix(String s, int seed2) {
        // seed2 is XORed with the seed rather than replacing it.
        int state = seed2 ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 823033319;
        int mix = reversed ^ 0x310e7de7;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // Para cada caractere da string
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int base = state ^ seed;
            mix ^= mix * base + Integer.rotateRight(acc, base & 0x1f);
            // The character's low five bits give the shift; for 'a' (97) it is 1.
            int shift = 0x1f & ch;
            // << binds tighter than ^, so this is (acc ^ (mix << shift)) >>> shift, and the
            // unsigned shift clears the top shift bits.
            int step = base * base - ((acc ^ mix << shift) >>> shift);
            acc = step + (base >>> (step & 0x1f));

            // seed * base wraps on int overflow before it is compared with mix to choose how state
            // is rebuilt.
            if (seed * base < mix) {
                state = Integer.reverseBytes(acc) ^ mix ^ Integer.rotateLeft(acc, shift);
                acc = Integer.rotateRight(acc, mix & 0x1f) + (mix - state);
            } else {
                state = base + (acc >>> shift);
            }
        }

        return Integer.rotateLeft(acc, 31) ^ state ^ mix;
    }

}
